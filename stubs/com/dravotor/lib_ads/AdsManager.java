// Stand-in for the ad SDK's manager: logs each ad request under the tag "AdsManager" and,
// on the main looper after the call returns, reports the ad as shown and closed through the
// callback it was handed. The banner is a plain coloured view of the asked size.
package com.dravotor.lib_ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class AdsManager {
    private static final String TAG = "AdsManager";
    private static final String UNIT = "stub";
    private static final String PLACEMENT = "stub";

    private static AdsManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AdsManager() {
    }

    public static synchronized AdsManager GetInstance() {
        if (sInstance == null) {
            sInstance = new AdsManager();
        }
        return sInstance;
    }

    public void showSplash(Activity activity, String tagActivityName, int resId) {
        Log.i(TAG, "showSplash activity=" + activity + " target=" + tagActivityName
                + " resId=" + resId);
    }

    public void showBanner(Activity activity, FrameLayout container, int w, int h,
                           final IBannerCallBack callBack) {
        Log.i(TAG, "showBanner activity=" + activity + " container=" + container
                + " w=" + w + " h=" + h);
        if (container != null) {
            View placeholder = new View(activity != null ? activity : container.getContext());
            placeholder.setBackgroundColor(Color.parseColor("#FFB300"));
            container.removeAllViews();
            container.addView(placeholder, new FrameLayout.LayoutParams(w, h));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.OnShow(UNIT);
                }
            }
        });
    }

    public void showInteractionAd(Activity activity, int w, int h,
                                  final IInteractionCallBack callBack) {
        Log.i(TAG, "showInteractionAd activity=" + activity + " w=" + w + " h=" + h);
        postShowAndClose(callBack);
    }

    public void showInteractionVideoAd(Activity activity, int w, int h,
                                       final IInteractionCallBack callBack, boolean preload) {
        Log.i(TAG, "showInteractionVideoAd activity=" + activity + " w=" + w + " h=" + h
                + " preload=" + preload);
        postShowAndClose(callBack);
    }

    public boolean showRewardVideo(Activity activity, final IRewardVideoCallBack callBack,
                                   String id, String placement, ArrayList<String> exPlatform) {
        Log.i(TAG, "showRewardVideo activity=" + activity + " id=" + id
                + " placement=" + placement + " excluded=" + exPlatform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onPlayStart(UNIT);
                    callBack.onPlayEnd(UNIT);
                    callBack.onClose(UNIT);
                }
            }
        });
        return true;
    }

    private void postShowAndClose(final IInteractionCallBack callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.OnShow(UNIT);
                    callBack.OnClose(UNIT);
                }
            }
        });
    }
}
