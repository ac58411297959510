// Stand-in for the analytics SDK's agent: logs each page and event call under the tag
// "MobclickAgent"; a call without a context is dropped with an error line.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        if (context == null) {
            Log.e(TAG, "onResume: context is null, call dropped");
            return;
        }
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        if (context == null) {
            Log.e(TAG, "onPause: context is null, call dropped");
            return;
        }
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        if (context == null) {
            Log.e(TAG, "onEventObject " + eventId + ": context is null, event dropped");
            return;
        }
        Log.i(TAG, "onEventObject id=" + eventId + " map=" + map);
    }
}
