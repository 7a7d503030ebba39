/*
 * Robolectric tests of the settings read through ConfigHelper and of the message notification that
 * NotificationHelper builds from them. The tests use the application directly and start no
 * activity.
 */
package com.lorveza.fzh.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorveza.fzh.MainActivity;
import com.lorveza.fzh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsStoreChannelIdAndDefaultSoundAndVibrationOn() {
        // A fresh store gives an empty channel id, with sound and vibration both on.
        assertEquals("", ConfigHelper.getBaiduPushChannelId(app));
        assertTrue(ConfigHelper.getMessageSoundNotify(app));
        assertTrue(ConfigHelper.getMessageVibrateNotify(app));

        ConfigHelper.setBaiduPushChannelId(app, "channel-1");
        assertEquals("channel-1", ConfigHelper.getBaiduPushChannelId(app));
    }

    @Test
    public void messageNotificationFollowsSoundAndVibrationSettings() {
        // Turns sound off by writing the preference directly; commit writes it synchronously, so
        // the next call sees the change.
        app.getSharedPreferences("GardeningAndroidFZHLocalProperty", Context.MODE_PRIVATE).edit()
                .putBoolean("MessageSoundNotify", false).commit();
        Intent tap = new Intent(app, MainActivity.class);
        // 7 is the notification id, read back below with getNotification(7).
        NotificationHelper.showMsgNotify(app, 7, "新消息", "user-1", "设备需要维保", 1, "3条", tap);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(7);
        assertEquals("新消息", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("设备需要维保", shown.extras.getString(Notification.EXTRA_TEXT));
        // Big-text style: the body and title appear again in the expanded view, with 3条 as the
        // summary.
        assertEquals("设备需要维保", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("新消息", shown.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("3条", shown.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals(R.drawable.mail, shown.getSmallIcon().getResId());
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Exactly DEFAULT_VIBRATE: with sound off DEFAULT_SOUND is missing, while vibration stays
        // on by default.
        assertEquals(Notification.DEFAULT_VIBRATE, shown.defaults);
        // Only the components are compared, because the PendingIntent wraps the tap intent.
        assertEquals(tap.getComponent(), shadowOf(shown.contentIntent).getSavedIntent().getComponent());
    }
}
