/*
 * Keeps a process-wide handle to the application and watches every activity's lifecycle to decide
 * when to show ads. onCreate starts analytics, records the inactive time and registers the
 * lifecycle callbacks. Those callbacks track the current activity and count started activities in
 * nCount, so a count of zero means the app is in the background. A start from zero, or the launch
 * MainActivity appearing as the second started activity, triggers the splash ad. A long enough gap
 * in the background also loads an interaction video ad.
 */
package com.dravotor.fire;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.dravotor.fire.ad.AdManager;
import com.dravotor.fire.utils.UMengEvent;
import com.dravotor.fire.utils.Utils;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

public final class SmoSdkApplication extends Application {
    /**
     * Set in onCreate; it stays null until the Application has been created.
     */
    private static SmoSdkApplication mInstance;
    /**
     * Utils.getCurTime value from when the app last went to the background or last loaded an
     * interaction video ad; it is static, so it is shared across the process.
     */
    private static long nNotActiveTime = 0;
    private Activity currActivity = null;
    /**
     * Number of activities currently started: onActivityStarted adds one and onActivityStopped
     * takes one away, so it is zero only while no activity is visible.
     */
    private int nCount = 0;
    private boolean bFirstBoot = false;
    /**
     * Nothing sets this back to false, so the nCount==1 branch shows the splash at most once per
     * process.
     */
    private boolean bShowSplash = false;


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        UMengEvent.Init(this);
        // Seeds the inactive time so the first 1800 comparison in onActivityStarted is measured
        // from process start.
        nNotActiveTime = Utils.getCurTime();
        initGlobeActivity();

    }

    /**
     * Returns a two-element array of device id and MAC; both entries stay null when context is
     * null or DeviceConfig throws.
     */
    public static String[] getTestDeviceInfo(Context context){
        String[] devInfo = new String[2];
        if(context != null){
            try {
                devInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                devInfo[1] = DeviceConfig.getMac(context);
                Utils.i("deviceid="+devInfo[0]);
                Utils.i("mac="+devInfo[1]);
            }catch(Exception e){

            }
        }
        return devInfo;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate runs, so classes in secondary dex
        // files can load.
        MultiDex.install(this);
    }

    public static SmoSdkApplication getInstance() {
        return mInstance;
    }

    public Activity getCurrentActivity() {
        return currActivity;
    }

    private void initGlobeActivity() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                //当 Activity 执行 onCreate 方法时会被触发
                currActivity = activity;
                Utils.i("onActivityCreated:" + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currActivity = activity;
                String name = activity.getClass().getName();
                Utils.i("onActivityStarted:" + nCount + " activity=" + activity+" className="+name);

                String launchActivityName = "com.vincentb.RollyLegs.MainActivity";
                // This branch covers coming back from the background, where only the launch
                // MainActivity gets the splash. Example: a cold launch starts LaunchActivity at
                // nCount 0, which is not MainActivity, so nothing is shown and the count becomes
                // 1. LaunchActivity then starts MainActivity before it has stopped, so that start
                // lands in the nCount==1 branch below.
                if (nCount == 0) {
                    Utils.i("切到前台");
                    if (name.equals(launchActivityName)) {
                            AdManager.ShowSplash();
                            bShowSplash = true;
                            // Loads an interaction video ad only when more than 1800
                            // Utils.getCurTime units have passed since nNotActiveTime, then
                            // restarts that interval.
                            if (Utils.getCurTime() - nNotActiveTime > 1800) {
                                AdManager.LoadInteractionVideoAd();
                                nNotActiveTime = Utils.getCurTime();
                            }
                    }
                } else if (nCount == 1) {
                    if (!bShowSplash) {
                        if (name.equals(launchActivityName)) {
                            AdManager.ShowSplash();
                            bShowSplash = true;
                        }
                    }
                }
                nCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                //当 Activity 执行 onResume 方法时会被触发
                currActivity = activity;
                Utils.i("onActivityResumed:" + activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                //当 Activity 执行 onPause 方法时会被触发
                Utils.i("onActivityPaused:" + activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                //当 Activity 执行 onStop 方法时会被触发
                Utils.i("onActivityStopped:" + nCount + " activity=" + activity);


                // When the last visible activity stops, the app is in the background; the time is
                // recorded for the check in onActivityStarted.
                nCount--;
                if (nCount == 0) {
                    nNotActiveTime = Utils.getCurTime();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                //当 Activity 执行 onSaveInstanceState 方法时会被触发
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                //当 Activity 执行 onDestroy 方法时会被触发
                Utils.i("onActivityDestroyed:" + activity);
                // Clears the reference only if the destroyed activity is still the current one, so
                // a newer activity set by a later callback is kept.
                if (currActivity == activity) {
                    currActivity = null;
                }
            }
        });
    }
}
