package com.lorveza.fzh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the app as Android does (AppApplication, then MainActivity) and talks to it the way the
 * web app does, over local broadcasts.
 */
public abstract class AppTestCase {
    protected Application app;
    protected MainActivity activity;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Each test has a new application; the support library's singleton would keep the last one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission request goes out as an activity; tests look at what comes after it.
        shadowOf(app).clearNextStartedActivities();
    }

    protected void send(String action, String userdata) {
        Intent intent = new Intent(app.getPackageName() + action);
        if (userdata != null)
            intent.putExtra("userdata", userdata);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Collects the userdata of every answer on that action. */
    protected List<JSONObject> listen(String action) {
        final List<JSONObject> answers = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    answers.add(new JSONObject(intent.getStringExtra("userdata")));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }, new IntentFilter(app.getPackageName() + action));
        return answers;
    }

    /** Runs the main looper until the pool threads' answers have come, or five seconds pass. */
    protected void await(List<?> answers) throws InterruptedException {
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
