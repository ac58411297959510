import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dravotor.fire.activitys.LaunchActivity;
import com.dravotor.fire.ad.AdManager;
import com.dravotor.fire.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would: Robolectric boots SmoSdkApplication from the manifest, the
 * launcher opens the launcher activity, the user allows every permission asked for, the app goes
 * on into the game's activity, and the game asks for its banner once. The log goes to stdout.
 * Run with: mvn -B -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Utils.DEBUG_ENABLE = true;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== launcher starts " + launch.getComponent().getClassName());
        Activity launchActivity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();

        String[] asked = shadowOf(launchActivity).getLastRequestedPermission().requestedPermissions;
        System.out.println("== the user allows " + String.join(", ", asked));
        shadowOf(app).grantPermissions(asked);
        launchActivity.onRequestPermissionsResult(
                shadowOf(launchActivity).getLastRequestedPermission().requestCode, asked, new int[asked.length]);

        Intent next = shadowOf(launchActivity).getNextStartedActivity();
        System.out.println("== the launch screen opens " + next.getComponent().getClassName());
        Class<? extends Activity> game = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(game, next).setup();

        System.out.println("== the game calls AdManager.ShowBanner()");
        AdManager.ShowBanner();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
