/*
 * Checks how LaunchActivity handles the ad config reply by calling its HTTP callback directly
 * while the activity waits for permissions. A reply with code 0 and encrypted data must be
 * decrypted, stored through StoreInfo and lead to MainActivity; a non-zero code must store nothing
 * and start nothing.
 */
package com.dravotor.fire.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.dravotor.fire.responedata.ResponseBaseData;
import com.dravotor.fire.utils.Encryptor;
import com.dravotor.fire.utils.StoreInfo;
import com.vincentb.RollyLegs.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityAdConfigTest {
    static final String AD_INFO = "{\"ad_type\":1,\"ad_id\":\"945\"}";

    /**
     * Builds a reply as JSON; when encrypted, the 32-character md5 hex of the time supplies the
     * key (first 16 characters) and IV (last 16), e.g. md5 of "1700000000".
     */
    static String answer(int code, boolean encrypted) {
        ResponseBaseData res = new ResponseBaseData();
        res.code = code;
        res.e = encrypted;
        res.time = 1700000000L;
        String key = Encryptor.md5(String.valueOf(res.time));
        res.data = encrypted ? Encryptor.encrypt(key.substring(0, 16), key.substring(16, 32), AD_INFO) : AD_INFO;
        return JSON.toJSONString(res);
    }

    // without permissions the activity stays on the launch screen, asking for them
    static LaunchActivity askingForPermissions() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The empty loop drains every intent started so far, so the assertions see only intents
        // caused by the reply.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        return activity;
    }

    @Test
    public void encryptedAdConfigIsStoredAndOpensTheGame() {
        LaunchActivity activity = askingForPermissions();

        // Called on the test thread, as the HTTP worker thread would call it.
        activity.OnHttpRespose("get_ad_config", 200, answer(0, true));

        assertEquals(AD_INFO, StoreInfo.GetAdInfo(activity));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nonZeroCodeChangesNothing() {
        LaunchActivity activity = askingForPermissions();

        activity.OnHttpRespose("get_ad_config", 200, answer(1, false));

        // "" is what GetAdInfo gives when nothing was stored.
        assertEquals("", StoreInfo.GetAdInfo(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
