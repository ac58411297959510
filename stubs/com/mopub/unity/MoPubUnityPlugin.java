// Stand-in for the game engine's ad plugin: hands the game's current activity to the ad
// code. The game's MainActivity stand-in sets it in onCreate through setActivity.
package com.mopub.unity;

import android.app.Activity;

public class MoPubUnityPlugin {
    private static Activity sActivity;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
