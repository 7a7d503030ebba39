/*
 * Streams an HTTP resource into a file in the public Downloads folder on MainActivity's pool and
 * shows its progress in a notification. If the read completes, the file is handed to the package
 * installer. DownloadWebResource resets the shared cancelDownload flag and queues download. The
 * read loop polls that flag between reads, so another thread can stop the transfer. A failure
 * leaves a dismissible failure notice; a finished or cancelled download removes the notification.
 */
package com.lorveza.fzh.utilities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.lorveza.fzh.MainActivity;
import com.lorveza.fzh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version into the Downloads folder, one download at a time, with its progress
 * in a notification, and then hands the file to the package installer.
 */
public class DownloadHelper {
    /**
     * Every notify and cancel uses this id, so each progress update replaces the last one, and the
     * failure notice replaces the progress notification instead of adding a second one.
     */
    private static final int NOTIFY_ID = 1002;

    /**
     * Set to stop the running download: the part saved is deleted and no installer opens. A new
     * download clears it.
     */
    public static volatile boolean cancelDownload = false;

    public static void DownloadWebResource(final Context context, final String url, final String saveFileName, final int fileSize, final String title) {
        // Cleared on the caller's thread before queueing, so a cancel left over from an earlier
        // download doesn't stop this one.
        cancelDownload = false;
        MainActivity.singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                download(context, url, saveFileName, fileSize, title);
            }
        });
    }

    private static void download(Context context, String url, String saveFileName, int fileSize, String title) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Ongoing stops the user from swiping the notification away during the transfer; the
        // maximum of 100 matches the percent computed in the loop.
        builder.setSmallIcon(R.drawable.icon).setContentTitle(title).setOngoing(true).setProgress(100, 0, false);
        manager.notify(NOTIFY_ID, builder.build());
        // Built before the try so the failure branch and the cancel branch delete the same file.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), saveFileName);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // For an HTTP error status such as 404, getInputStream throws an IOException, so
                // the failure branch runs before any file is created.
                InputStream in = connection.getInputStream();
                // Creates the Downloads folder if it is absent; FileOutputStream overwrites any
                // file already there under that name.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long total = 0;
                    int shown = 0;
                    int read;
                    // The flag is checked before each read, so after a cancel at most the buffer
                    // already read is written.
                    while (!cancelDownload && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        total += read;
                        // fileSize is what the web app was told; the notification moves only when
                        // the whole percent does.
                        int percent = fileSize > 0 ? (int) Math.min(100, total * 100 / fileSize) : 0;
                        // Example: with fileSize 20000, a first read of 8192 bytes gives 819200 /
                        // 20000 = 40, so the notification shows 40%; total is a long, so total *
                        // 100 can't overflow.
                        if (percent != shown) {
                            shown = percent;
                            builder.setProgress(100, percent, false).setContentText(percent + "%");
                            manager.notify(NOTIFY_ID, builder.build());
                        }
                    }
                } finally {
                    // Runs on a normal end and on a cancel, so the file is closed before it is
                    // deleted or opened.
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException from connecting, reading or writing ends here: the partial file is
            // deleted and the notice turns dismissible, with the bar hidden by a maximum of 0.
            file.delete();
            builder.setOngoing(false).setProgress(0, 0, false).setContentText("下载失败");
            manager.notify(NOTIFY_ID, builder.build());
            return;
        }
        manager.cancel(NOTIFY_ID);
        // A cancel leaves the loop without throwing, so the flag is read again to tell a stopped
        // download from a finished one.
        if (cancelDownload) {
            file.delete();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the context given need not be an Activity, and Android refuses to start
        // an activity from another context without this flag.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }
}
