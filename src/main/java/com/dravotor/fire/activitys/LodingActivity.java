/*
 * Shows a loading screen that animates a ball and closes itself when the animation ends, reporting
 * resume and pause to the analytics agent.
 */
package com.dravotor.fire.activitys;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dravotor.fire.R;
import com.dravotor.fire.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class LodingActivity extends Activity {
    View myBallView;
    View mLoadingBg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fire_app_loading);
        myBallView =  findViewById(R.id.loading_ball);
        mLoadingBg = findViewById(R.id.loading_bg);
        //平移动画
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(myBallView, "translationX",0,920);
        //透明度动画
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(myBallView, "alpha",1f,0.8f,0f,0.5f,1f);
        //旋转动画
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(myBallView, "rotation", 0,360);
        // The three animators run together, and setDuration(6000) sets each to 6 seconds: the ball
        // moves 920 px to the right, fades through 1, 0.8, 0 and 0.5 back to 1, and turns one full
        // rotation.
        AnimatorSet animset = new AnimatorSet();
        //添加动画到集合
        animset.play(objectAnimator1).with(objectAnimator2).with(objectAnimator3);
        animset.setDuration(6000);
        //开始动画
        animset.start();

        // The listener is added after start(), so a start callback fired during start() would be
        // missed, which does not matter here because it is empty; the end callback arrives after 6
        // seconds and finishes the screen.
        animset.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.i("MobclickAgent.onResume");
        // Paired with onPause so the analytics session covers only the time this screen is in
        // front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.i("MobclickAgent.onPause");
        MobclickAgent.onPause(this);
    }
}
