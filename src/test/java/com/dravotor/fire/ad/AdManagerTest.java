/*
 * Tests AdManager's static ad scheduling against a running MainActivity. AdManager keeps its state
 * in static fields, so before each test they are reset by reflection, the game is started,
 * AdManager is initialised with it and its boot time set far enough back. What AdManager asks the
 * ad library for is read back from log lines under the tag "AdsManager", whose first word is the
 * request name. The cases cover banner placement, interstitial start-up wait, cooldown and
 * repeating handler, reward video callbacks and retry, every third interstitial video becoming a
 * reward video, and splash or interstitial video on return.
 */
package com.dravotor.fire.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dravotor.fire.R;
import com.dravotor.fire.SmoSdkApplication;
import com.dravotor.fire.activitys.LaunchActivity;
import com.dravotor.fire.utils.Utils;
import com.dravotor.lib_ads.IActionCallBack;
import com.dravotor.lib_ads.IRewardVideoCallBack;
import com.vincentb.RollyLegs.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private ActivityController<MainActivity> game;
    private long now;

    @Before
    public void startGame() throws Exception {
        // Static fields may carry over between tests, so each is reset by name; renaming one makes
        // getDeclaredField throw and every test fail here.
        for (String flag : new String[]{"mIsStartedVideo", "mIsStartedInteractionAD", "bInterVideoShow"}) {
            set(AdManager.class, flag, false);
        }
        for (String object : new String[]{"mBanner", "mCallBack", "mProgressDialog", "mExPlatform"}) {
            set(AdManager.class, object, null);
        }
        for (String clock : new String[]{"nInteractionLastTime", "nRewardVideoLastTime", "nInterVideoLastTime"}) {
            set(AdManager.class, clock, 0L);
        }
        set(AdManager.class, "nShowBanner", 0);
        set(AdManager.class, "nCurContinueCount", 0);
        game = Robolectric.buildActivity(MainActivity.class).setup();
        AdManager.Init(game.get());
        // now comes from AdManager's own clock, and the boot time set 31 units before it is, as
        // the interstitial test shows, past the start-up wait.
        now = AdManager.getCurTime();
        set(AdManager.class, "nAppBootTime", now - 31);
    }

    @After
    public void stopHandle() {
        // Stops the repeating handler so it cannot run into the next test.
        LaunchActivity.StopHandle();
        Utils.DEBUG_ENABLE = false;
    }

    @Test
    public void showBannerPutsTheBannerInTheBottomOfTheScreen() {
        // The banner is placed from the main looper, so idle runs it before the checks.
        AdManager.ShowBanner();
        idle();

        DisplayMetrics dm = new DisplayMetrics();
        game.get().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        ViewGroup content = game.get().findViewById(android.R.id.content);
        // The banner overlay is the last child added to the content view.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // Overlay top at 89 % and height 11 % of the real screen height, within 1 px; e.g. 1920 px
        // gives y 1708.8 and height 211.2.
        assertEquals(0.89f * dm.heightPixels, overlay.getY(), 1);
        assertEquals(0.11f * dm.heightPixels, overlay.getLayoutParams().height, 1);
        assertTrue(overlay.getY() + overlay.getHeight() <= content.getHeight());
        View frame = overlay.getChildAt(0);
        // The inner frame has fixed pixel size 1080 by 202, not scaled to the screen.
        assertEquals(1080, frame.getLayoutParams().width);
        assertEquals(202, frame.getLayoutParams().height);
        assertTrue(last("showBanner").contains(" w=" + dm.widthPixels + " "));
        assertTrue(logs("MobclickAgent").contains("onEventObject id=page map={AdInit=AdInit}"));
    }

    @Test
    public void interstitialWaitsForStartUpAndCooldownAndRepeatsUntilStopped() throws Exception {
        set(AdManager.class, "nAppBootTime", now);
        // Boot time equals now, so the start-up wait blocks the request.
        AdManager.ShowInteractionAd();
        assertEquals(0, count("showInteractionAd"));

        set(AdManager.class, "nAppBootTime", now - 31);
        // Boot time 31 units back lets the first request through; the second is blocked by the
        // cooldown.
        AdManager.ShowInteractionAd();
        idle();
        assertEquals(1, count("showInteractionAd"));
        AdManager.ShowInteractionAd();
        assertEquals(1, count("showInteractionAd"));

        set(AdManager.class, "nInteractionLastTime", now - 301);
        // Last interstitial 301 units back is past the cooldown; debug logging makes the handler's
        // ticks countable.
        Utils.DEBUG_ENABLE = true;
        LaunchActivity.StartHandle();
        // Six seconds give three ticks and one more interstitial; after StopHandle no further tick
        // is logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(3, logs("wj_smo").stream().filter(m -> m.startsWith("handle ncount=")).count());
        assertEquals(2, count("showInteractionAd"));
        LaunchActivity.StopHandle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(3, logs("wj_smo").stream().filter(m -> m.startsWith("handle ncount=")).count());
    }

    @Test
    public void rewardVideoRewardsAndRetriesWithoutTheFailedPlatform() throws Exception {
        final boolean[] rewarded = {false};
        AdManager.ShowRewardVideo(new IActionCallBack() {
            @Override
            public void callback(boolean ok) {
                rewarded[0] = ok;
            }
        });
        // The callback is told true once the shown video rewards.
        idle();
        assertTrue(rewarded[0]);
        rewarded[0] = false;
        AdManager.ShowRewardVideo();
        idle();
        assertFalse(rewarded[0]);

        // The private callback is fetched to simulate platform errors.
        IRewardVideoCallBack callBack = (IRewardVideoCallBack) get(AdManager.class, "mRewardVideoCallBack");
        // The first error retries with the failing platform excluded; the second leaves none, so a
        // toast is shown instead.
        callBack.onError("pangle", "no fill");
        assertTrue(last("showRewardVideo").endsWith("excluded=[pangle]"));
        callBack.onError("topon", "no fill");
        assertEquals("奖励正在休息中，待会再试", ShadowToast.getTextOfLatestToast());
        // A new request starts with an empty excluded list.
        AdManager.ShowRewardVideo(null);
        assertTrue(last("showRewardVideo").endsWith("excluded=[]"));
    }

    @Test
    public void rewardVideoWithoutCallbackKeepsItsCooldown() throws Exception {
        // A call without callback still sets the cooldown, so the second call is not shown.
        AdManager.ShowRewardVideo();
        idle();
        AdManager.ShowRewardVideo();
        idle();
        assertEquals(1, count("showRewardVideo"));

        set(AdManager.class, "nRewardVideoLastTime", now - 41);
        // Last reward video 41 units back is past the cooldown, so this one is requested at once.
        AdManager.ShowRewardVideo();
        assertEquals(2, count("showRewardVideo"));
    }

    @Test
    public void everyThirdInterstitialVideoIsARewardVideoFollowedByAnInterstitial() {
        AdManager.ShowInteractionVideoAd();
        AdManager.ShowInteractionVideoAd();
        assertEquals(0, count("showRewardVideo"));
        // Only the third call becomes a reward video.
        AdManager.ShowInteractionVideoAd();
        assertEquals(1, count("showRewardVideo"));

        // The interstitial comes after a delay, not on the plain idle; two more seconds bring it.
        idle();
        assertEquals(0, count("showInteractionAd"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, count("showInteractionAd"));
    }

    @Test
    public void gameComingToTheFrontAsksForTheSplashAndAfterHalfAnHourTheInterstitialVideo() throws Exception {
        // Starting the game already asked for the splash with the logo drawable.
        assertTrue(last("showSplash").endsWith("resId=" + R.drawable.kaipinglogo));

        // A quick return to the front asks for the splash again but no interstitial video.
        game.pause().stop().restart().resume();
        assertEquals(2, count("showSplash"));
        assertEquals(0, count("showInteractionVideoAd"));

        game.pause().stop();
        set(SmoSdkApplication.class, "nNotActiveTime", now - 1801);
        // Inactive since 1801 units ago, the return also asks for the interstitial video.
        game.restart().resume();
        idle();
        assertEquals(1, count("showInteractionVideoAd"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static long count(String request) {
        // Matching the name plus a space keeps one request name from counting another that starts
        // with it.
        return logs("AdsManager").stream().filter(m -> m.startsWith(request + " ")).count();
    }

    private static String last(String request) {
        List<String> requests = logs("AdsManager");
        requests.removeIf(m -> !m.startsWith(request + " "));
        // Throws when no line for the request was logged.
        return requests.get(requests.size() - 1);
    }

    private static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Works only on static fields, since the receiver passed is null.
     */
    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
