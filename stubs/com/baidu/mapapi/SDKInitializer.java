// Stand-in for the Baidu map SDK's initializer: the map renderer can't be had here, so this only
// notes that the app initialised it.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {
    public static void initialize(Context context) {
        Log.i("SDKInitializer", "map SDK initialised for " + context.getPackageName());
    }
}
