/*
 * Robolectric tests of MainActivity's start-up and of its answers to permission results and to the
 * web app's broadcasts. Each test begins from the app that AppTestCase starts. Start-up order is
 * read from the log tags that the SDK and push classes write.
 */
package com.lorveza.fzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.lorveza.fzh.utilities.ToolHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestCase {

    @Test
    public void startInitialisesMapsThenLoadsLaunchPageStartsPushAndAsksPermissions() {
        assertTrue(app instanceof AppApplication);
        // The first log line carrying either tag shows which part started first; get() fails the
        // test if neither one logged.
        ShadowLog.LogItem first = ShadowLog.getLogs().stream()
                .filter(item -> item.tag.equals("SDKInitializer") || item.tag.equals("PushManager"))
                .findFirst().get();
        assertEquals("SDKInitializer", first.tag);

        assertTrue(ShadowLog.getLogsForTag("ConfigXmlParser").isEmpty());
        WebView webView = activity.findViewById(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        // The key that the PushManager stub logs proves that push was started with the configured
        // key.
        assertEquals("startWork api_key=placeholder-push-api-key", ShadowLog.getLogsForTag("PushManager").get(0).msg);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 1001 is also the code that onRequestPermissionsResult must accept, as the next test
        // shows.
        assertEquals(1001, request.requestCode);
        assertEquals(5, request.requestedPermissions.length);
    }

    @Test
    public void permissionAnswerToastsOnlyWhenOneIsRefused() {
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so at first every permission
        // counts as granted.
        int[] results = new int[permissions.length];
        activity.onRequestPermissionsResult(1001, permissions, results);
        assertEquals(0, ShadowToast.shownToastCount());

        // Refusing just one of the five permissions is enough to bring up the toast.
        results[2] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(1001, permissions, results);
        assertEquals("对应的权限被阻止，系统可以无法正常工作，请打开权限后重试~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageFromWebAppShowsLongToast() {
        send(ToolHelper.SHOW_ACITIVTY_ACTION, "{\"msg\": \"你好\"}");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void exitBringsHomeScreenForwardAndMissingUserdataIsSkipped() {
        // A broadcast without userdata is skipped, so no activity starts.
        send(ToolHelper.EXIT_APP_ACTION, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Even an empty JSON object is enough to trigger the exit.
        send(ToolHelper.EXIT_APP_ACTION, "{}");
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertEquals(Arrays.asList(Intent.CATEGORY_HOME), Arrays.asList(home.getCategories().toArray()));
        // The flags are masked because other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
