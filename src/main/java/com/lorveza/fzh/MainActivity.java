/*
 * Hosts the Cordova web app and keeps only one live instance. On create it finishes any earlier
 * instance, loads the launch URL and starts the push service with an API key read from manifest
 * meta-data. It then registers IonicAppReceiver on the local broadcast manager for six
 * package-prefixed actions sent from the web layer. On Android M and later it asks for five
 * runtime permissions in one request and shows a toast if any is refused. Its public static
 * executors are shared app-wide; IonicAppReceiver runs its location result tasks on
 * cachedThreadPool.
 */
package com.lorveza.fzh;

import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.lorveza.fzh.broadcast.receiver.IonicAppReceiver;
import com.lorveza.fzh.utilities.ToolHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.cordova.CordovaActivity;

@SuppressWarnings("unused")
public class MainActivity extends CordovaActivity {
    /**
     * Holds the most recently created activity; onCreate finishes the previous holder before
     * replacing it, so at most one instance is kept open through this field.
     */
    public static MainActivity instance = null;
    /**
     * Shared by other classes; IonicAppReceiver posts its result-building and broadcasting tasks
     * here.
     */
    public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    public static ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
    public static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(5);
    private static ScheduledExecutorService _scheduledThreadPool = Executors.newScheduledThreadPool(1);

    /**
     * Replaces the single-thread scheduled pool if it has been shut down, so a caller gets a pool
     * that was not shut down when checked.
     */
    public static ScheduledExecutorService getScheduledThreadPool() {
        if (_scheduledThreadPool.isShutdown()) {
            _scheduledThreadPool = Executors.newScheduledThreadPool(1);
        }
        return _scheduledThreadPool;
    }

    private IonicAppReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init sets up the Cordova web view, which the loadUrl call below depends on.
        super.init();
        // A second launch finishes the older activity so only the new one stays registered in
        // instance.
        if (instance != null)
            instance.finish();
        instance = this;

        loadUrl(launchUrl);

        // Any failure here, such as missing meta-data or a missing api_key, is printed and push is
        // not started, but the rest of onCreate still runs.
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            String api_key = appInfo.metaData.getString("api_key");
            PushManager.startWork(getApplicationContext(), 0, api_key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mReceiver = new IonicAppReceiver();
        // Each action is the package name plus a ToolHelper suffix; IonicAppReceiver compares
        // incoming actions against the same concatenation, so both sides must keep that form.
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ToolHelper.SHOW_ACITIVTY_ACTION);
        filter.addAction(getPackageName() + ToolHelper.REQUEST_MY_CURRENT_LOCATION_ACTION);///来自js请求获取我的当前地理位置
        filter.addAction(getPackageName() + ToolHelper.REQUEST_MY_MAINTENANCE_LOCATION_ACTION);///来自js请求获取维保地址
        filter.addAction(getPackageName() + ToolHelper.EXIT_APP_ACTION);///来自js的退出系统全局事件
        filter.addAction(getPackageName() + ToolHelper.DOWNLOAD_NEW_APP_ACTION);///来自js的下载系统更新
        filter.addAction(getPackageName() + ToolHelper.CANCEL_DOWNLOAD_NEW_APP_ACTION);///来自js的停止下载系统更新
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this process
        // reach the receiver; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        // Runtime permission checks exist only from API 23; older versions grant these at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        }
    }

    /**
     * If any one of the five permissions is missing, all five are requested together with code
     * 1001, which onRequestPermissionsResult matches.
     */
    private void checkAndRequestPermissions() {
        if (getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || getApplicationContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || getApplicationContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || getApplicationContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 1001 is the request code passed in checkAndRequestPermissions.
            case 1001:
                // Starts true, so an empty grantResults array shows no toast; one denied entry is
                // enough to show it.
                boolean allGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (!allGranted) {
                    Toast.makeText(getApplicationContext(), "对应的权限被阻止，系统可以无法正常工作，请打开权限后重试~", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The null check and reset make sure the receiver is unregistered at most once per
        // registration.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
