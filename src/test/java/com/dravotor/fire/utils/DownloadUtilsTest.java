/*
 * Tests the DownloadUtils singleton, which queues APK downloads with the system DownloadManager
 * and installs each one when the download-complete broadcast arrives. Robolectric's shadow
 * download manager records every enqueued request and lets a test set that request's status.
 * completed() sends the broadcast and runs the main looper so that registered receivers get it.
 * The singleton is cleared before each test so its state does not carry over.
 */
package com.dravotor.fire.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {
    static final String URL = "https://example.com/game.apk";
    static final String URL2 = "https://example.com/other.apk";

    Application app;
    ShadowDownloadManager downloads;

    @Before
    public void newHelper() throws Exception {
        app = RuntimeEnvironment.getApplication();
        downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Sets the static mInstance to null through reflection so the following GetInstance()
        // calls do not reuse the instance an earlier test built.
        Field instance = DownloadUtils.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void downloadIsEnqueuedOnceAndInstalledWhenComplete() {
        // The expected target is the app's external Downloads files folder plus the given name.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk");

        DownloadUtils.GetInstance().AddDownLoadTask(app, URL, "game.apk");

        assertEquals("正在下载安装包...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(apk.getAbsolutePath(), shadowOf(request).getDestination().getPath());

        // While the first request is running, asking again for the same URL enqueues nothing and
        // starts no install.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        DownloadUtils.GetInstance().AddDownLoadTask(app, URL, "game.apk");
        assertEquals(1, downloads.getRequestCount());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        completed();

        // The install intent views the APK through a content URI under authority
        // "<package>.fileprovider". Its path is the file's absolute path, and it is typed as an
        // Android package archive.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadIsDownloadedAgainWhenAskedAgain() {
        DownloadUtils.GetInstance().AddDownLoadTask(app, URL, "game.apk");
        // A failed earlier request doesn't block a new one: the repeat call enqueues request 1,
        // for a count of 2.
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        DownloadUtils.GetInstance().AddDownLoadTask(app, URL, "game.apk");
        assertEquals(2, downloads.getRequestCount());

        shadowOf(downloads.getRequest(1)).setStatus(DownloadManager.STATUS_FAILED);
        // Even after the completion broadcast for a failed download, the next call enqueues again,
        // giving a count of 3.
        completed();
        DownloadUtils.GetInstance().AddDownLoadTask(app, URL, "game.apk");
        assertEquals(3, downloads.getRequestCount());
    }

    @Test
    public void eachCompletedDownloadIsInstalledOnce() {
        DownloadUtils.GetInstance().AddDownLoadTask(app, URL, "game.apk");
        DownloadUtils.GetInstance().AddDownLoadTask(app, URL2, "other.apk");
        // With only request 0 successful, completion installs just game.apk; the following null
        // from getNextStartedActivity shows exactly one activity was started.
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        completed();
        assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("/game.apk"));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(downloads.getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The second completion installs other.apk and does not install game.apk again.
        completed();
        assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("/other.apk"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The looper must idle after sending, because the broadcast is delivered on the main looper
     * rather than inside sendBroadcast.
     */
    private void completed() {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
