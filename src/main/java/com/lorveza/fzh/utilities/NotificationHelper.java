/*
 * Posts a message notification that opens the given intent when tapped. showMsgNotify wraps the
 * intent in a PendingIntent and has BuildNotification assemble the notification. It then adds
 * light and auto-cancel flags and posts the result under notifyId. BuildNotification reads the
 * sound and vibration switches from ConfigHelper to pick the default alerts. It uses an expanded
 * text layout when layoutType is 1 on Jelly Bean or later.
 */
package com.lorveza.fzh.utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lorveza.fzh.R;

public class NotificationHelper {
    private static final String TAG = "HamletNotice";

    public static void showMsgNotify(Context context, int notifyId, String showTitle, String sendUserId, String content, int layoutType, String extraMessage, Intent intent) {
        // notifyId is also the request code, so a later call with the same id updates the pending
        // intent's extras (FLAG_UPDATE_CURRENT) and replaces the shown notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification n = BuildNotification(context, layoutType, showTitle, sendUserId, content, extraMessage, pendingIntent);
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, n);
    }

    private static Notification BuildNotification(Context context, int layoutType, String showTitle, String sendUserId, String content, String extraMessage, PendingIntent pendingIntent) {
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
        nBuilder.setWhen(System.currentTimeMillis());
        nBuilder.setContentIntent(pendingIntent);
        nBuilder.setSmallIcon(R.drawable.mail);
        nBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        nBuilder.setTicker(content);
        // extraMessage must not be null; an empty string skips the content info.
        if (!extraMessage.equals("")){
            nBuilder.setContentInfo(extraMessage);
        }
        nBuilder.setWhen(System.currentTimeMillis());
        nBuilder.setContentTitle(showTitle);
        nBuilder.setContentText(content);
        boolean messageSoundNotify = ConfigHelper.getMessageSoundNotify(context);
        boolean messageVibrateNotify = ConfigHelper.getMessageVibrateNotify(context);

        // When both switches are off, no defaults are set, so the notification makes no sound and
        // does not vibrate.
        if(messageSoundNotify && messageVibrateNotify) {
            nBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
        else if(messageSoundNotify)
        {
            nBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        else if(messageVibrateNotify)
        {
            nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        nBuilder.setLights(Color.BLUE, 3000, 3000);
        // Only layoutType 1 gets the expanded style; its summary reuses extraMessage even when it
        // is empty.
        if (layoutType == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(showTitle)
                    .setSummaryText(extraMessage)
                    .bigText(content);
            nBuilder.setStyle(bigTextStyle);
        }
        return nBuilder.build();
    }
}
