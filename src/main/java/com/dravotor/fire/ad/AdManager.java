/*
 * Coordinates every ad type (banner, splash, interstitial, interstitial video and reward video)
 * through static state and calls to the AdsManager singleton. Show methods check shared timestamps
 * and flags before asking AdsManager to display anything. The anonymous callbacks then write back
 * to that same state, including the playing flags, the last-shown times and the platform exclusion
 * list. Init should run first, because it records the boot time that sets the quiet window at
 * startup and the screen size used for interstitial video. Closing a video can chain into a
 * delayed ShowInteractionAd, so the callbacks also drive later requests.
 */
package com.dravotor.fire.ad;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mopub.unity.MoPubUnityPlugin;
import com.dravotor.fire.R;
import com.dravotor.fire.utils.UMengEvent;
import com.dravotor.fire.utils.Utils;
import com.dravotor.fire.views.BannerView;
import com.dravotor.lib_ads.AdsManager;
import com.dravotor.lib_ads.IActionCallBack;
import com.dravotor.lib_ads.IInteractionCallBack;
import com.dravotor.lib_ads.IRewardVideoCallBack;
import com.vincentb.RollyLegs.MainActivity;

import java.util.ArrayList;

public class AdManager {

    /**
     * Created once on the UI thread by ShowBanner and then reused on every later call.
     */
    private static BannerView mBanner = null;

    /**
     * Set true when a reward or interstitial video starts and false when one is cancelled, ends,
     * closes or errors; while true it blocks interstitials and new video requests.
     */
    private static boolean mIsStartedVideo = false;
    private static boolean mIsStartedInteractionAD = false;

    private static IActionCallBack mCallBack = null;

    private static ProgressDialog mProgressDialog;

    /**
     * Every CD and time field here is in whole seconds, to match getCurTime.
     */
    private static long nInteractionCD = 300; //插屏广告间隔时间
    private static long nInteractionLastTime = 0;
    private static long nRewardVideoCD = 40; //激励视频广告间隔时间
    private static long nRewardVideoLastTime = 0;
    private static long nInterVideoCD = 40;      //插屏视频广告间隔时间
    private static long nInterVideoLastTime = 0;
    /**
     * Example: with boot at 1000 s, the check curTime - 30 > 1000 first passes at 1031 s.
     */
    private static long nNoAdCD = 30;            // 30秒内不播放广告
    private static long nAppBootTime = 0;       //app启动时间

    /**
     * Counts replacement reward videos that were requested while the previous one never reached
     * onClose.
     */
    private static int nInterVideoShowFailLimit = 2; //插屏视频连续未打开次数上限
    private static int nCurInterVideoShowFail = 0;
    private static boolean bInterVideoShow = false;

    //插屏广告回调
    private static IInteractionCallBack mInteractionAdCallBack = new IInteractionCallBack() {
        @Override
        public void OnShow(String errormsg) {
            Utils.i("插屏OnShow:" + errormsg);
            mIsStartedInteractionAD = true;
            // Stamping the time on show as well as at request restarts the 300 s cooldown from the
            // moment the ad actually appeared.
            nInteractionLastTime = getCurTime();
            UMengEvent.InterAdPageShow();
        }

        @Override
        public void OnShowFailed(String errormsg) {
            Utils.i("插屏OnShowFailed:" + errormsg);
            mIsStartedInteractionAD = false;
        }

        @Override
        public void OnClose(String errormsg) {
            Utils.i("插屏OnClose:" + errormsg);
            mIsStartedInteractionAD = false;
        }

        @Override
        public void OnClick(String errormsg) {
            Utils.i("插屏OnClick:" + errormsg);
        }

        @Override
        public void OnNoAd(String errormsg) {
            Utils.i("插屏OnNoAd");
        }
    };

    private static int mWidth = 100;
    private static int mHeight = 100;

    private static int nShowBanner = 0;

    //插屏视频回调
    private static IInteractionCallBack mInteractionVideoCallBack = new IInteractionCallBack() {
        @Override
        public void OnShow(String errormsg) {
            Utils.i("插屏视频OnShow");
            mIsStartedVideo = true;
            // This is the only write to nInterVideoLastTime, so ShowInteractionVideoAd's 40 s
            // cooldown counts from interstitial videos that really showed.
            nInterVideoLastTime = getCurTime();
            nCurInterVideoShowFail = 0;
            UMengEvent.InterVideoAdPageShow();
        }

        @Override
        public void OnShowFailed(String errormsg) {
            Utils.i("插屏视频OnShowFailed");
        }

        @Override
        public void OnClose(String errormsg) {
            bInterVideoShow = false;
            nCurInterVideoShowFail = 0;
            mIsStartedVideo = false;
            Utils.i("插屏视频关闭后延迟2秒播放插屏广告");

            // The no-argument Handler binds to the looper of the thread that delivers this
            // callback. After 2 s, ShowInteractionAd still applies its own gates, so the follow-up
            // ad can be skipped.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShowInteractionAd();
                }
            }, 2000); //2秒后执行Runnable中的run方法
        }

        @Override
        public void OnClick(String errormsg) {
            Utils.i("插屏视频OnClick");
        }

        @Override
        public void OnNoAd(String errormsg) {
            Utils.i("插屏视频OnNoAd");
        }
    };

    private static Context mContext = null;
    //初始化Init,获取分辨率等同级别的东西
    public static void Init(Context context){
        mContext = context;
        nAppBootTime = getCurTime();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;

        nCurInterVideoShowFail = 0;//每次启动都初始化
    }
    //激励回调
    private static IRewardVideoCallBack mRewardVideoCallBack = new IRewardVideoCallBack() {

        //视频加载完成
        @Override
        public void onLoadVideoDone(String source) {
            Utils.i("onLoadVideoDone");
        }

        @Override
        public void onPlayStart(String errormsg) {
            // Clearing the exclusion list once playback starts lets the next request try every
            // platform again.
            if (mExPlatform!=null) mExPlatform.clear();
            mIsStartedVideo = true;
            Utils.i("onPlayStart");

            hideLoadingDialog();

            UMengEvent.RewardAdPageShow();
        }

        @Override
        public void onPlayCancel(String msg) {
            if (mExPlatform!=null) mExPlatform.clear();
            mIsStartedVideo = false;
            Utils.i("onPlayCancel");
            hideLoadingDialog();
        }

        @Override
        public void onPlayEnd(String source) {
            if (mExPlatform!=null) mExPlatform.clear();
            mIsStartedVideo = false;
            Utils.i("onPlayEnd");
            hideLoadingDialog();
            // This is the only place a reward is granted. mCallBack is non-null only when
            // ShowRewardVideo(callBack) stored one, because the other two request paths set it to
            // null first.
            if (mCallBack != null) {
                mCallBack.callback(true);
            }
        }



        @Override
        public void onClose(String errormsg) {
            if (mExPlatform!=null) mExPlatform.clear();
            hideLoadingDialog();
            mIsStartedVideo = false;
            // Resetting here means the next replacement video needs three more qualifying
            // ShowInteractionVideoAd calls.
            nCurContinueCount = 0;
            Utils.i("nCurContinueCount onClose="+String.valueOf(nCurContinueCount));
            // bInterVideoShow marks that this video stood in for an interstitial video, so an
            // interstitial follows 2 s after close. The flag is cleared so that later reward
            // closes do not chain the same way.
            if (bInterVideoShow) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowInteractionAd();
                    }
                }, 2000); //2秒后执行Runnable中的run方法
                bInterVideoShow = false;
            }
        }

        @Override
        public void onClick(String errormsg) {
            Utils.i("onClick");
        }

        @Override
        public void onError(final String platform, final String msg) {
            Utils.i("视频加载失败" + platform + "==" + msg);
            hideLoadingDialog();
            //错误回调可能连续发起，加一个防抖动
            if (!mIsStartedVideo){
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mExPlatform==null) mExPlatform = new ArrayList<>();

                        if  (TextUtils.equals(platform,"topon")) {
                            mExPlatform.clear();
                            Utils.showToast("奖励正在休息中，待会再试");
                        }
                        else{
                            mExPlatform.add(platform);
                            ShowRewardVideo(null);
                        }
                    }
                });
            }
            mIsStartedVideo = false;
        }
    };
    public static long getCurTime() {
        // Integer division truncates to whole seconds, the unit of every cooldown field.
        return System.currentTimeMillis() / 1000;
    }
    public static void ShowBanner() {
        // Only the very first call reports the AdInit event; the counter keeps rising and only its
        // zero value is checked.
        if (nShowBanner==0)
            UMengEvent.AdInit();
        nShowBanner++;
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBanner == null) {
                    Utils.i("mBanner==null");
                    mBanner = new BannerView(MoPubUnityPlugin.getActivity());
                }
                mBanner.ShowBanner();
                Utils.i("mBanner.ShowBanner");
            }
        });
    }
    public static void ShowSplash() {
        String tagActivityName = MainActivity.class.getName();
        AdsManager.GetInstance().showSplash(MoPubUnityPlugin.getActivity(), tagActivityName,  R.drawable.kaipinglogo);

    }
    public static void ShowInteractionAd() {
        long curTime = getCurTime();
        // Refused while any interstitial or video is on screen. Example: with the last
        // interstitial at 2000 s, the next one can go out at 2301 s.
        if (mIsStartedInteractionAD || mIsStartedVideo) return;
        if ( curTime - nNoAdCD > nAppBootTime) {
            if (curTime - nInteractionLastTime > nInteractionCD) {
                AdsManager.GetInstance().showInteractionAd(MoPubUnityPlugin.getActivity(), 100, 100, mInteractionAdCallBack);
                // The cooldown starts at request time, so a request that never shows still blocks
                // another for 300 s.
                nInteractionLastTime = getCurTime();
                Utils.i("ShowInteractionAd 播放插屏");
            }else{
                Utils.i("ShowInteractionAd 插屏广告冷却时间未到 nInteractionLastTime="+String.valueOf(nInteractionLastTime)+" curTime="+String.valueOf(curTime));
            }
        }else{
            Utils.i("ShowInteractionAd 启动"+String.valueOf(nNoAdCD)+"秒内不播放插屏广告");
        }
    }
    //播放激励视频广告
    public static void ShowRewardVideo(){
        long curTime = getCurTime();
        // A video flagged as playing blocks new requests only within 300 s of the last reward
        // request; after that, the flag is ignored.
        if (mIsStartedVideo && (curTime - nRewardVideoLastTime)<=300) {//视频正在播放中,启动300秒内不再播放
            Utils.i("视频正在播放中..");
        }else {
            if ( curTime - nNoAdCD > nAppBootTime) {
                // Two calls must be more than nRewardVideoCD (40 s) apart.
                if (curTime - nRewardVideoLastTime > nRewardVideoCD) {
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This path never rewards: mCallBack is nulled so onPlayEnd skips the
                            // callback. The timestamp is written here, using the curTime captured
                            // at call time. Example: last request at 5000 s allows the next at
                            // 5041 s.
                            mCallBack = null;//游戏结束的视频不发奖励
                            boolean isok = AdsManager.GetInstance().showRewardVideo(MoPubUnityPlugin.getActivity(),
                                    mRewardVideoCallBack, "YOUR_REWARD_PLACEMENT_ID_1","YOUR_REWARD_PLACEMENT_ID_1",mExPlatform);
                            Utils.i("游戏结束播放视频ShowRewardVideo: " + String.valueOf(isok)+" callback:"+String.valueOf(mCallBack));

                            showLoadingDialog("播放视频..");
                            nRewardVideoLastTime = curTime;
                        }
                    });
                }else{
                    Utils.i("ShowRewardVideo 激励视频广告冷却时间未到");
                }
            }else{
                Utils.i("ShowRewardVideo 启动"+String.valueOf(nNoAdCD)+"秒内不播放激励视频广告");
            }
        }
    }
    //显示插屏视频广告
    private static int nContinueCountLimit = 3;
    private static int nCurContinueCount = 0;
    /**
     * Plays a reward video, with no reward, in place of an interstitial video. Each call that
     * passes the gates increments nCurContinueCount. Calls 1 and 2 only log; the third and every
     * later call show a video until the reward onClose resets the count to 0.
     */
    public static void ShowInteractionVideoAd() {
        long curTime = getCurTime();
        if (mIsStartedVideo && (curTime - nInterVideoLastTime)<=300) {//视频正在播放中
            Utils.i("视频正在播放中..");
        }else {
            if ( curTime - nNoAdCD > nAppBootTime) {
                if (curTime - nInterVideoLastTime > nInterVideoCD) {
                    //每3局播放一次激励视频代替插屏视频
                    nCurContinueCount = nCurContinueCount + 1;
                    Utils.i("nCurContinueCount="+String.valueOf(nCurContinueCount));
                    if (nCurContinueCount>=nContinueCountLimit) {
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the flag is still set, the previous replacement never reached
                                // onClose and counts as a failed show. Once the count reaches the
                                // limit of 2, it is set back to 1 after the request.
                                if (bInterVideoShow) {
                                    nCurInterVideoShowFail = nCurInterVideoShowFail + 1;
                                }
                                boolean bReInit = false;
                                if (nCurInterVideoShowFail >= nInterVideoShowFailLimit) {
                                    bReInit = true;
                                }
                                mCallBack = null;//代替插屏视频的激励视频不发奖励

                                boolean isok = AdsManager.GetInstance().showRewardVideo(MoPubUnityPlugin.getActivity(),
                                        mRewardVideoCallBack, "YOUR_REWARD_PLACEMENT_ID_2","YOUR_REWARD_PLACEMENT_ID_2",mExPlatform);

                                bInterVideoShow = true;

                                Utils.i("游戏结束播放插屏视频广告ShowInteractionVideoAd nCurInterVideoShowFail=" + String.valueOf(nCurInterVideoShowFail) + " nInterVideoShowFailLimit="+String.valueOf(nInterVideoShowFailLimit)+" bReInit="+String.valueOf(bReInit));
                                if (bReInit) {
                                    nCurInterVideoShowFail = 1;//从1开始计数
                                }

                            }
                        });
                    }else{
                        Utils.i("3局游戏才播放一次激励视频 nCurContinueCount="+String.valueOf(nCurContinueCount));
                    }
                }else{
                    Utils.i("ShowInteractionVideoAd 插屏视频广告冷却时间未到");
                }
            }else{
                Utils.i("ShowInteractionVideoAd 启动"+String.valueOf(nNoAdCD)+"秒内不播放插屏视频广告");
            }
        }
    }
    //加载插屏视频广告
    public static void LoadInteractionVideoAd() {
        // Uses the screen size captured by Init, or the 100x100 defaults if Init has not run.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.GetInstance().showInteractionVideoAd(MoPubUnityPlugin.getActivity(),
                        mWidth, mHeight, mInteractionVideoCallBack,true);

                Utils.i("LoadInteractionVideoAd 从后台切回前台超过30分钟则从新初始化并加载");
            }
        });
    }

    //播放激励视频广告
    public static void ShowRewardVideo(IActionCallBack callBack) {
        // Passing null keeps the stored callback, which is how onError's retry keeps the reward
        // for the original caller. Unlike the other overload, this one skips the boot, cooldown
        // and playing checks and does not update nRewardVideoLastTime.
        if (callBack != null) mCallBack = callBack;

        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isok = AdsManager.GetInstance().showRewardVideo(MoPubUnityPlugin.getActivity(),
                        mRewardVideoCallBack, "YOUR_REWARD_PLACEMENT_ID_2","YOUR_REWARD_PLACEMENT_ID_2", mExPlatform);
                Utils.i("奖励金币播放视频ShowRewardVideo: " + String.valueOf(isok)+" callback:"+String.valueOf(mCallBack));

                showLoadingDialog("播放视频..");
            }
        });
    }



    public static void showLoadingDialog(String hint) {
        // The dialog is built once with the current activity and reused, with its message replaced
        // on each call. It is cancelable so the user can leave if no playback callback arrives. In
        // this class it is shown only from runnables posted with Utils.runOnUiThread.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(MoPubUnityPlugin.getActivity());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(hint);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public static void hideLoadingDialog() {
        // Does nothing until a dialog has been created; every video outcome callback calls it.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
    // 加载失败后需排除的渠道
    private static ArrayList<String> mExPlatform = null;

    private static boolean isMainThread() {
        // True when the current thread is the one owning the main looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
