/*
 * Initializes the Baidu map SDK with the application context when the process starts, before any
 * activity uses it.
 */
package com.lorveza.fzh;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

@SuppressWarnings("unused")
public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(this);
    }
}
