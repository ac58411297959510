/*
 * Tests AgreementUtil.checkPrivacy on a Robolectric MainActivity. It covers the 用户须知 dialog, the
 * coloured, clickable 《隐私政策》 link in its text, and the pages that open as an AlertDialog holding a
 * WebView. It also checks the consent stored in the SPUtil.FILE_NAME preferences as "dmm_privacy"
 * plus "dmm_version_code". Agreeing silences the check until the package's version code changes;
 * refusing stores false and finishes the activity.
 */
package com.dravotor.fire.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravotor.fire.R;
import com.vincentb.RollyLegs.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AgreementUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final SharedPreferences sp = app.getSharedPreferences(SPUtil.FILE_NAME, 0);

    /**
     * Returns the dialog checkPrivacy showed, or null when the latest dialog is the same object as
     * before the call, which means none was shown.
     */
    private Dialog check() {
        Dialog before = ShadowDialog.getLatestDialog();
        AgreementUtil.checkPrivacy(game);
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown != before ? shown : null;
    }

    /**
     * Checks the newest AlertDialog's title and the last URL its WebView loaded.
     */
    private void assertPage(String title, String url) {
        AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(page).getTitle());
        assertEquals(url, shadowOf((WebView) shadowOf(page).getView()).getLastLoadedUrl());
    }

    @Test
    public void rulesDialogShowsTheNoticeWithThePolicyLink() {
        Dialog rules = check();
        assertEquals("用户须知", ((TextView) rules.findViewById(R.id.tv_title)).getText().toString());
        TextView text = rules.findViewById(R.id.tv_text);
        Spanned shown = (Spanned) text.getText();
        assertEquals(AgreementUtil.text, shown.toString());
        // Spans are looked up at the link's first character, and both a colour span and a click
        // span must cover it.
        int at = AgreementUtil.text.indexOf("《隐私政策》");
        ForegroundColorSpan link = shown.getSpans(at, at, ForegroundColorSpan.class)[0];
        assertEquals(app.getColor(R.color.link), link.getForegroundColor());

        // Clicking the span opens the privacy page, while the agreement page is opened directly by
        // OpenUserAgreement.
        shown.getSpans(at, at, ClickableSpan.class)[0].onClick(text);
        assertPage("《隐私政策》", "https://static.example/permission/privacy.html");
        AgreementUtil.OpenUserAgreement();
        assertPage("《用户协议》", "https://static.example/permission/agreement.html");
    }

    @Test
    public void agreeHoldsUntilTheVersionChanges() {
        Dialog rules = check();
        rules.findViewById(R.id.tv_ok).performClick();
        assertFalse(rules.isShowing());
        assertTrue(sp.getBoolean("dmm_privacy", false));
        // The version code stored with the consent is the package's current one, 1 here.
        assertEquals(1L, sp.getLong("dmm_version_code", -1));

        assertNull(check());
        // Raising the package's long version code to 2 makes the stored 1 stale, so the dialog is
        // shown again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .setLongVersionCode(2);
        assertNotNull(check());
    }

    @Test
    public void disagreeStoresNoAndFinishesTheGame() {
        check().findViewById(R.id.tv_cancel).performClick();
        // The default is true, so only a stored false passes.
        assertFalse(sp.getBoolean("dmm_privacy", true));
        assertTrue(game.isFinishing());
    }
}
