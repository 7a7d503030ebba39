package com.lorveza.fzh.utilities;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONObject;

/**
 * The actions shared with the web app. Each is appended to the package name; the data rides as a
 * JSON string in the extra "userdata", both ways.
 */
public class ToolHelper {
    // From the web app to the native side.
    public static final String SHOW_ACITIVTY_ACTION = ".SHOW_ACITIVTY_ACTION";
    public static final String REQUEST_MY_CURRENT_LOCATION_ACTION = ".REQUEST_MY_CURRENT_LOCATION_ACTION";
    public static final String REQUEST_MY_MAINTENANCE_LOCATION_ACTION = ".REQUEST_MY_MAINTENANCE_LOCATION_ACTION";
    public static final String EXIT_APP_ACTION = ".EXIT_APP_ACTION";
    public static final String DOWNLOAD_NEW_APP_ACTION = ".DOWNLOAD_NEW_APP_ACTION";
    public static final String CANCEL_DOWNLOAD_NEW_APP_ACTION = ".CANCEL_DOWNLOAD_NEW_APP_ACTION";
    // From the native side to the web app.
    public static final String SEND_MY_CURRENT_LOCATION_ACTION = ".SEND_MY_CURRENT_LOCATION_ACTION";
    public static final String SEND_MY_MAINTENANCE_LOCATION_ACTION = ".SEND_MY_MAINTENANCE_LOCATION_ACTION";
    public static final String RECEIVE_NATIVE_MESSAGE_ACTION = ".RECEIVE_NATIVE_MESSAGE_ACTION";

    public static void sendJsBroadcast(Context context, String action, JSONObject data) {
        Intent intent = new Intent(context.getPackageName() + action);
        intent.putExtra("userdata", data.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * True when the device's "allow mock locations" setting is on.
     */
    public static boolean getCanMockPosition(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;
    }
}
