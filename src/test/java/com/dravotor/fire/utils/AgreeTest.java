/*
 * Checks the consent overlay that Agree.initView puts over MainActivity, run under Robolectric.
 * Views are found by their visible text across every window the shadowed window manager holds.
 * Consent is read back as the "agreefrist" flag in the default shared preferences. Ticking and
 * then starting removes the overlay for good, starting unticked only shows a toast, and each link
 * opens its own dialog.
 */
package com.dravotor.fire.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.vincentb.RollyLegs.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class AgreeTest {
    private final MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Root views of all windows added through the activity's window manager; this is the decor
     * view alone when no overlay is up.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    /**
     * Returns the first view, searched across all windows, whose text contains the given string,
     * or null, so assertNotNull doubles as a presence check.
     */
    private View find(String text) {
        ArrayList<View> found = new ArrayList<>();
        for (View window : windows()) {
            window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private boolean agreed() {
        return PreferenceManager.getDefaultSharedPreferences(game).getBoolean("agreefrist", false);
    }

    @Test
    public void tickedStartClosesTheOverlayForGood() {
        Agree.initView(game);
        assertNotNull(find("用户协议和隐私政策"));
        ((ViewGroup) find("我已阅读并同意以下内容").getParent()).getChildAt(0).performClick(); // tick
        find("开始游戏").performClick();

        // Only the decor view is left, so the overlay window was removed.
        assertEquals(List.of(game.getWindow().getDecorView()), windows());
        assertTrue(agreed());
        // With the flag stored, a second call adds no window.
        Agree.initView(game);
        assertEquals(List.of(game.getWindow().getDecorView()), windows());
    }

    @Test
    public void startWithoutTheTickOnlyToasts() {
        Agree.initView(game);
        find("开始游戏").performClick();

        assertEquals("请勾选我已阅读选项", ShadowToast.getTextOfLatestToast());
        assertNotNull(find("开始游戏"));
        assertFalse(agreed());
    }

    @Test
    public void linksOpenTheAgreementAndThePolicy() {
        Agree.initView(game);
        String[] links = {"《用户协议》", "《隐私政策》"};
        for (int i = 0; i < 2; i++) {
            find(links[i]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Links and dialog arrays run in opposite order: the first link, 《用户协议》 (i = 0), must
            // show Title[1] and content[1].
            assertEquals(Agree.Title[1 - i], shadowOf(dialog).getTitle());
            assertEquals(Agree.content[1 - i], shadowOf(dialog).getMessage());
            assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        }
    }
}
