// Stand-in for the game engine's player activity: a plain Activity with an empty content
// frame that, once created, is the activity MoPubUnityPlugin.getActivity() returns.
package com.vincentb.RollyLegs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.mopub.unity.MoPubUnityPlugin;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        MoPubUnityPlugin.setActivity(this);
    }
}
