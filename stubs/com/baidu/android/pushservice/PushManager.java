// Stand-in for Baidu push: the push server can't be had here, so this starts nothing and only logs
// the key it was given.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i("PushManager", "startWork api_key=" + apiKey);
    }
}
