/*
 * Robolectric tests of the download flow against a local JDK HttpServer. Requests go through the
 * web app's download broadcast. Each test then waits on MainActivity's pool before it checks the
 * saved file, the notifications and the started activity. The /slow.apk route and two latches let
 * a test cancel while the body is only half sent.
 */
package com.lorveza.fzh.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lorveza.fzh.AppTestCase;
import com.lorveza.fzh.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest extends AppTestCase {
    /**
     * 20000 bytes, filled in serve with i cast to byte, so a truncated or reordered file fails
     * assertArrayEquals.
     */
    private static final byte[] APK = new byte[20000];
    /**
     * firstPartSent tells the test that half the body is out; release lets the server send the
     * rest.
     */
    private final CountDownLatch firstPartSent = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < APK.length; i++)
            APK[i] = (byte) i;
        // Port 0 asks for a free port, which download reads back with getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        // Sends half, then waits for the test before the rest.
        server.createContext("/slow.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK, 0, APK.length / 2);
                out.flush();
                firstPartSent.countDown();
                // The wait is bounded, so the handler still ends if a test never releases it.
                release.await(5, TimeUnit.SECONDS);
                out.write(APK, APK.length / 2, APK.length / 2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // Releases a handler that may still be waiting, so stopping the server is not held up by
        // it.
        release.countDown();
        server.stop(0);
    }

    private void download(String path, String saveFileName) {
        // fileSize is the true length, so progress can reach 100%.
        send(ToolHelper.DOWNLOAD_NEW_APP_ACTION, "{\"url\": \"http://127.0.0.1:" + server.getAddress().getPort() + path
                + "\", \"saveFileName\": \"" + saveFileName + "\", \"fileSize\": " + APK.length + "}");
    }

    private static void awaitDownloads() throws Exception {
        // If the pool runs its tasks one after another, this empty task finishes only after the
        // queued download; get limits the wait to 10 seconds.
        MainActivity.singleThreadPool.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    private static File saved(String saveFileName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), saveFileName);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void downloadSavesFileAndOpensInstaller() throws Exception {
        download("/app.apk", "fzh.apk");
        awaitDownloads();

        assertArrayEquals(APK, Files.readAllBytes(saved("fzh.apk").toPath()));
        // A completed download cancels its progress notification and leaves none.
        assertEquals(0, shadowOf(notifications()).size());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(saved("fzh.apk")), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void cancelStopsDownloadAndOpensNoInstaller() throws Exception {
        download("/slow.apk", "slow.apk");
        // Waits until half the body is sent, so the cancel lands in the middle of the download.
        assertTrue(firstPartSent.await(5, TimeUnit.SECONDS));
        send(ToolHelper.CANCEL_DOWNLOAD_NEW_APP_ACTION, "{}");
        // Released only after the cancel, so the download can't finish before the flag is set.
        release.countDown();
        awaitDownloads();

        // The cancel deletes the partial file.
        assertFalse(saved("slow.apk").exists());
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unreadableUrlEndsInFailureNotification() throws Exception {
        // The server has no /missing.apk context, so it answers 404 and the download fails.
        download("/missing.apk", "missing.apk");
        awaitDownloads();

        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        // The failure keeps the notification and its title, and only its text changes.
        assertEquals("新版本下载", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("下载失败", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
