/*
 * Walks LaunchActivity through its permission flow under Robolectric. With all permissions granted
 * it opens MainActivity, finishes and clears the first-launch flag. A refusal that may be asked
 * again shows a one-button dialog whose click asks again, and a second refusal goes on to the
 * game; a refusal for good leads to the app's settings page, and on return with permissions
 * granted, onResume opens the game. Two network cases check that losing the network shows a toast
 * only while the activity lives, and that Wi-Fi coming up before the ad config arrives asks for
 * permissions again.
 */
package com.dravotor.fire.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dravotor.fire.R;
import com.dravotor.fire.utils.StoreInfo;
import com.dravotor.fire.views.PermissionsDialog;
import com.vincentb.RollyLegs.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Granting this set lets the activity through, so it must cover each permission LaunchActivity
     * requests.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void grantedPermissionsOpenTheGameAndClearTheFirstLaunchFlag() {
        // Granted before the activity is built, so it goes on without asking.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Fresh storage for each test starts with the first-launch flag set.
        assertTrue(StoreInfo.GetIsFirstLaunch(app));

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        assertOpensGame(activity);
        assertTrue(activity.isFinishing());
        assertFalse(StoreInfo.GetIsFirstLaunch(app));
    }

    @Test
    public void refusalThatMayBeAskedAgainShowsTheRetryDialog() {
        for (String permission : PERMISSIONS) {
            // Makes the refusal look like one the user may be asked about again.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Kept to check by identity that a new request is made later.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        refuseAll(activity);

        PermissionsDialog dialog = (PermissionsDialog) ShadowDialog.getLatestDialog();
        assertEquals("授权设置", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Only the positive button is visible in this dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.negtive).getVisibility());
        dialog.findViewById(R.id.positive).performClick();

        // A different request object shows the permissions were asked for again.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertFalse(dialog.isShowing());

        // A second refusal no longer loops through the dialog but opens the game.
        refuseAll(activity);
        assertOpensGame(activity);
    }

    @Test
    public void refusalForGoodLeadsToSettingsAndBackIntoTheGame() {
        // No rationale is set, so a refusal reads as final and the dialog's button leads to the
        // settings page.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        refuseAll(activity);

        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // Pause and resume stand for coming back from settings; the resume check sees the new
        // grants.
        controller.pause().resume();
        assertOpensGame(activity);
    }

    @Test
    public void losingTheNetworkShowsTheToastUntilTheActivityIsDestroyed() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        // A null active network is reported as no connection, which shows the toast.
        changeNetwork(null);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        // Counted so the later check can tell whether any new toast appeared.
        int toasts = ShadowToast.shownToastCount();

        // Destroying the activity must stop its network listening, so the next change shows no
        // toast.
        controller.pause().stop().destroy();
        changeNetwork(null);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void wifiComingUpBeforeTheAdConfigAsksForThePermissionsAgain() {
        // Permissions are not granted, so the activity is still waiting, with no ad config yet.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();

        changeNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    private void changeNetwork(NetworkInfo active) {
        // Sets the active network, broadcasts the change and idles the main looper so registered
        // receivers run before the test goes on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the last permission request as the system does: every permission refused. */
    static void refuseAll(Activity activity) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so it must be filled with
        // DENIED.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied);
        // Delivering through the activity result path with the framework's requestPermissions tag
        // makes the activity get the answer as it would from the system dialog.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(activity).getLastRequestedPermission().requestCode, Activity.RESULT_OK, answer);
    }

    static void assertOpensGame(LaunchActivity activity) {
        // Consumes the next started intent, so each call checks a different one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
