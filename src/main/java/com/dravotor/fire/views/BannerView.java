/*
 * Places a banner ad area over an Activity's content and asks the shared AdsManager to fill it.
 * The constructor builds a RelativeLayout wrapper holding a FrameLayout ad slot and attaches the
 * wrapper to the Activity as an extra content view. ShowBanner then reads the real screen size,
 * moves the wrapper to the bottom 11% of the screen at full width, and hands the inner FrameLayout
 * to the ads library with a 640:120-shaped size. The context must be an Activity, since both steps
 * cast it.
 */
package com.dravotor.fire.views;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravotor.fire.utils.Utils;
import com.dravotor.lib_ads.AdsManager;
import com.dravotor.lib_ads.IBannerCallBack;

public class BannerView {

    public Context mContext = null;
    /**
     * Outer wrapper attached to the Activity; ShowBanner positions it, while the ad itself goes
     * into mFrameLayout.
     */
    public RelativeLayout mLayout = null;
    public FrameLayout mFrameLayout = null;

    public BannerView(Context context) {
        mContext = context;
        initFrameLayout();
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    /**
     * prepLayout must create mLayout before the slot is added to it; the slot's 1080x202 px start
     * size matches the 640:120 ratio at 1080 px width.
     */
    public void initFrameLayout(){
        prepLayout(0);
        mFrameLayout=new FrameLayout(mContext);
        setViewSize(1080,202);
        mLayout.addView(mFrameLayout);
        ((Activity)mContext).addContentView(mLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        mLayout.setVisibility(android.view.View.VISIBLE);
    }

    public void setViewSize(float px,float py)
    {
        mFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams((int)px,(int)py));
    }

    /**
     * Relies on initFrameLayout having attached mLayout, since the cast below needs the
     * FrameLayout params its parent gave it.
     */
    public void ShowBanner() {
        if(mLayout.getVisibility()!=android.view.View.VISIBLE)
            mLayout.setVisibility(android.view.View.VISIBLE);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);

        int w = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;

        // Width in dp; with percent at 1.0 it only feeds the log line.
        int screenWidth = (int)(w / density);

        //调整广告位大小
        float percent = 1.0f;//设置为百分比即可
        screenWidth = (int)(screenWidth * percent);

        //布局位置
        float y = 0.89f;

        // Params are edited in place: on a 1080x2340 screen the wrapper gets width 1080, height
        // 257 and X 0, and Y is about 2082.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mLayout.getLayoutParams();
        layoutParams.width = (int)(w * percent);
        layoutParams.height = (int)(height*(1.0f-y));
        mLayout.setX(w*(1.0f-percent)/2);
        mLayout.setY(y*height);

        float ratio = 640.f/120.f;

        // For w=1080, 1080/5.333 truncates to 202.
        int h = (int)(w/ratio);

        Utils.i(" banner w="+String.valueOf(w) + " screenWidth=" + String.valueOf(screenWidth) + " h=" + String.valueOf(h) + " height=" + String.valueOf(height));

        AdsManager.GetInstance().showBanner((Activity) mContext, mFrameLayout, w, h, new IBannerCallBack() {
            @Override
            public void OnShow(String unitId) {
                Utils.i(" banner onShow");
            }

            @Override
            public void OnClose(String unitId, String placement) {
                Utils.i(" banner OnClose");
            }

            @Override
            public void OnClick(String unitId) {
                Utils.i(" banner OnClick");
            }
        });
    }

    //将dp转成px
    private int convertDpToPx(float dp){
        return Math.round(dp*(getScreenDensity()));
    }

    private float getScreenDensity() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity activity = (Activity)mContext;
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.density;
        }
        return DisplayMetrics.DENSITY_DEFAULT;

    }

    /**
     * An existing layout is first detached from its parent, assumed to be a FrameLayout, because
     * Android refuses to add a view that still has a parent. Positions 0-6 map to the top corners,
     * top centre, centre and bottom edges; any other value leaves NO_GRAVITY.
     */
    public void prepLayout(int pos){
        if (mLayout == null) {

            mLayout = new RelativeLayout(mContext);
        } else {
            FrameLayout parent = (FrameLayout) mLayout.getParent();
            if (parent != null) {
                parent.removeView(mLayout);
            }
        }
        int gravity = android.view.Gravity.NO_GRAVITY;
        switch (pos) {
            case 0:
                gravity = android.view.Gravity.LEFT | android.view.Gravity.TOP;
                break;
            case 1:
                gravity = android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP;
                break;
            case 2:
                gravity = android.view.Gravity.RIGHT | android.view.Gravity.TOP;
                break;
            case 3:
                gravity = android.view.Gravity.CENTER;
                break;
            case 4:
                gravity = android.view.Gravity.LEFT | android.view.Gravity.BOTTOM;
                break;
            case 5:
                gravity = android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.BOTTOM;
                break;
            case 6:
                gravity = android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM;
                break;
        }
        mLayout.setGravity(gravity);
    }
}
