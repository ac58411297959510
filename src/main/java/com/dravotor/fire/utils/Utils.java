/*
 * Groups small helpers. Logging is gated by DEBUG_ENABLE, and Runnables can be dispatched to the
 * main thread. Other helpers show toasts through the application instance, read a channel id from
 * manifest metadata, and check a runtime permission while accounting for the app's target SDK.
 */
package com.dravotor.fire.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import com.dravotor.fire.SmoSdkApplication;

public class Utils {
    public static boolean DEBUG_ENABLE = false;

    public static String uTag = "wj_smo";
    /**
     * Bound to the main looper, so everything posted to it runs on the UI thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void i(String str){
        if (DEBUG_ENABLE) {
            Log.i(uTag, str);
        }
    }

    public static void w(String str){
        if (DEBUG_ENABLE) {
            Log.w(uTag, str);
        }
    }

    public static void e(String str){
        if (DEBUG_ENABLE) {
            Log.e(uTag, str);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(false, runnable);
    }

    /**
     * When isForced is false on the main thread, the runnable runs inline before this returns;
     * otherwise it is posted and runs later. Forcing defers it until the current main-thread
     * message finishes.
     */
    public static void runOnUiThread(boolean isForced, Runnable runnable) {
        if (!isForced && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public static void showToast(String msg) {
        Toast.makeText(SmoSdkApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void requestBanner(float left, float bottom, int width) {
    }

    public static long getCurTime() {
        // Whole seconds, truncated: 1234567 ms gives 1234.
        return System.currentTimeMillis() / 1000;
    }

    public static String getChannelId(Context context)
    {
        // Returns "default" when the lookup throws, including when metaData itself is null. When
        // metaData exists but lacks FIRE_CHANNEL, getString returns null and that null is
        // returned.
        String ret = "default";
        try
        {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            ret = applicationInfo.metaData.getString("FIRE_CHANNEL");
        }
        catch (Exception e)
        {
        }
        return ret;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static int CheckSelfPermission(Context context, String permission) {
       boolean grant = true;
        // Stays 0 if the package lookup fails, which sends the check into the PermissionChecker
        // branch.
        int targetSdkVersion = 0;
       try {
          final PackageInfo info = context.getPackageManager().getPackageInfo(
                 context.getPackageName(), 0);
          targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
            }

      // Below Android M there are no runtime permissions, so grant stays true.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          // Apps targeting M or later use the plain runtime check. For older targets,
          // PermissionChecker also consults app-ops, where a user can revoke a permission that the
          // plain check still reports as granted.
          if (targetSdkVersion >= Build.VERSION_CODES.M) {
              if (context.checkSelfPermission(permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    grant = false;
                }
          } else {
              if(PermissionChecker.checkSelfPermission(context, permission) !=
                     PermissionChecker.PERMISSION_GRANTED) {
                    grant = false;
                  }
              }
        }

      Utils.i("CheckSelfPermission:" + permission + " grant=" + String.valueOf(grant) + " SDK_INIT=" +  String.valueOf(Build.VERSION.SDK_INT) + " targetSdkVersion" + String.valueOf(targetSdkVersion));

        // The boolean is mapped back to the PackageManager constants that callers compare against.
        if (grant)
        {
            return PackageManager.PERMISSION_GRANTED;
        }
        return PackageManager.PERMISSION_DENIED;
    }
}
