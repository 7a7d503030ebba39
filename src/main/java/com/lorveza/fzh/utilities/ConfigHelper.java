/*
 * Reads and writes a few app settings kept in one private SharedPreferences file: a push channel
 * id string and two switches for message sound and vibration.
 */
package com.lorveza.fzh.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigHelper {
    private static final String CONFIG_NAME = "GardeningAndroidFZHLocalProperty";

    /**
     * Every accessor opens the same private file through this, so all keys share one store.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public static String getBaiduPushChannelId(Context context) {
        String res = "";
        // Any exception leaves the empty-string default, so callers cannot tell a missing value
        // from a failed read.
        try {
            res = getSharedPreferences(context).getString("BaiduPushChannelId", "");
        }
        catch (Exception ee) {
        }
        return res;
    }

    public static void setBaiduPushChannelId(Context context, String baiduPushChannelId) {
        try {
            SharedPreferences sp = getSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("BaiduPushChannelId", baiduPushChannelId);
            // apply updates the in-memory values at once and writes to disk in the background
            // without returning a result.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getMessageSoundNotify(Context context) {
        // Both notification switches default to true when unset or when the read throws.
        boolean res = true;
        try {
            res = getSharedPreferences(context).getBoolean("MessageSoundNotify", true);
        }
        catch (Exception ee) {
        }
        return res;
    }

    public static boolean getMessageVibrateNotify(Context context) {
        boolean res = true;
        try {
            res = getSharedPreferences(context).getBoolean("MessageVibrateNotify", true);
        }
        catch (Exception ee) {
        }
        return res;
    }
}
