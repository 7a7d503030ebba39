/*
 * Handles the package-prefixed actions the web layer broadcasts: show a toast, find the current or
 * maintenance location, send the user to the home screen, or start or cancel a download. Every
 * intent must carry a "userdata" JSON extra; if it is missing or invalid the exception is printed
 * and the action is dropped, even for actions that do not read it. Both location requests share
 * one lazily built LocationClient. isSendMaintenanceLoc decides which action the fix is sent back
 * on, and results go back to the web layer through ToolHelper.sendJsBroadcast on
 * MainActivity.cachedThreadPool.
 */
package com.lorveza.fzh.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.lorveza.fzh.MainActivity;
import com.lorveza.fzh.R;
import com.lorveza.fzh.utilities.DownloadHelper;
import com.lorveza.fzh.utilities.ToolHelper;

import org.json.JSONObject;

public class IonicAppReceiver extends BroadcastReceiver {
    /**
     * Set on each onReceive; startLocate and the background tasks use it, so a location request
     * needs an earlier onReceive to have stored it.
     */
    private Context ctx;

    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Built on the first location request and reused; the listener's finally block stops it after
     * every callback, so each request starts it again.
     */
    private LocationClient mLocClient;
    /**
     * Written by each startLocate call and read when the fix is sent, so the last request before a
     * result decides which action carries it.
     */
    private boolean isSendMaintenanceLoc = false;///是否是发送维保地址信息true为是false为否

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            ctx = context;
            String action = intent.getAction();
            // Parsed before the action is checked; a missing extra or bad JSON throws here and is
            // caught below, so no branch runs.
            final JSONObject data = new JSONObject(intent.getExtras().getString("userdata"));
            String pkn = context.getPackageName();
            if (action.equals(pkn + ToolHelper.SHOW_ACITIVTY_ACTION)) {
                Toast.makeText(context, data.getString("msg"), Toast.LENGTH_LONG).show();
            } else if (action.equals(pkn + ToolHelper.REQUEST_MY_CURRENT_LOCATION_ACTION)) {
                this.startLocate(false);
            } else if (action.equals(pkn + ToolHelper.REQUEST_MY_MAINTENANCE_LOCATION_ACTION)) {
                // The mock-location check runs on a pool thread apart from the fix, so its message
                // and the location result may reach the web layer in either order.
                this.checkMockLocation();
                this.startLocate(true);
            } else if (action.equals(pkn + ToolHelper.EXIT_APP_ACTION)) {///退出系统
                // Opening the home screen sends the app to the background; FLAG_ACTIVITY_NEW_TASK
                // lets the activity start from a receiver's context.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                ctx.startActivity(i);
            } else if (action.equals(pkn + ToolHelper.DOWNLOAD_NEW_APP_ACTION)) {//"url", "saveFileName", "fileSize"
                // Reads url, saveFileName and fileSize from userdata; if any key is missing or
                // fileSize is not an int, the exception is caught and no download starts.
                DownloadHelper.DownloadWebResource(context, data.getString("url"), data.getString("saveFileName"), data.getInt("fileSize"), "新版本下载");
            } else if (action.equals(pkn + ToolHelper.CANCEL_DOWNLOAD_NEW_APP_ACTION)) {
                // Only sets a static flag on DownloadHelper; nothing else is called here.
                DownloadHelper.cancelDownload = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Options are applied only when the client is first built. ScanSpan 0 asks for one fix per
     * start, and the listener stops the client after it, so this start call repeats for each
     * request.
     */
    private void startLocate(boolean isMaintenanceLoc) {
        isSendMaintenanceLoc = isMaintenanceLoc;
        if (mLocClient == null) {
            mLocClient = new LocationClient(ctx);
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
            option.setProdName(ctx.getString(R.string.app_name));
            option.setLocationNotify(false);////适用于移动端，当SDK在非运行时，当调用stop时，系统检测到定位结果有变化时，是否发送本地通知。默认不发送
            option.setIsNeedAddress(true);///可选，设置是否需要地址信息，默认不需要
            option.setIsNeedLocationDescribe(true);///可选，设置是否需要地址描述
            option.setIsNeedLocationPoiList(false);////default 可选，设置是否需要兴趣点，默认不需要
            option.setIgnoreKillProcess(true);///可选，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程
            option.SetIgnoreCacheException(false);///不忽略崩溃信息采集
            option.setEnableSimulateGps(false);
            option.setNeedDeviceDirect(false);///可选，默认false，设置是否需要设备方向结果
            option.setOpenGps(true);///可选，默认false,设置是否使用gps
            // Coordinates come back in bd09ll, so the lat and lng sent to the web layer are in
            // that system.
            option.setCoorType("bd09ll");///可选，默认gcj02，设置返回的定位结果坐标系
            option.setScanSpan(0);///default = 0  可选，设置发起定位请求的间隔，0表示只定位一次
            option.setIsNeedAltitude(false);///可选，设置是否需要海拔高度信息，默认不需要，除基础定位版本都可用
            mLocClient.setLocOption(option);
        }
        mLocClient.start();
    }

    /**
     * Sends empty lat, lng and pname, always on the maintenance action, even when the failed
     * request was for the current location.
     */
    private void sendEmptyLoc() {
        MainActivity.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject paramEntity = new JSONObject();
                    paramEntity.put("lat", "");
                    paramEntity.put("lng", "");
                    paramEntity.put("pname", "");
                    ToolHelper.sendJsBroadcast(ctx, ToolHelper.SEND_MY_MAINTENANCE_LOCATION_ACTION, paramEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the warning text when mock positions are allowed and an empty msg otherwise, so the
     * web layer gets a message either way.
     */
    private void checkMockLocation() {
        MainActivity.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean isMockLoactionOpen = ToolHelper.getCanMockPosition(ctx);
                try {
                    JSONObject paramEntity = new JSONObject();
                    paramEntity.put("msg", isMockLoactionOpen ? "系统检测到您手机上\"允许模拟位置\"功能已打开，请关闭后再进行操作！" : "");
                    ToolHelper.sendJsBroadcast(ctx, ToolHelper.RECEIVE_NATIVE_MESSAGE_ACTION, paramEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            try {
                // A null fix clears the maintenance flag and reports an empty location.
                if (location == null) {
                    if (isSendMaintenanceLoc)
                        isSendMaintenanceLoc = false;
                    sendEmptyLoc();
                    return;
                }

                final LatLng currentMyLocation = new LatLng(location.getLatitude(), location.getLongitude());
                // A coordinate exactly 0 counts as a failed fix; for example latitude 39.9 with
                // longitude 0.0 is reported as empty.
                if (currentMyLocation.latitude == 0D || currentMyLocation.longitude == 0D) {
                    if (isSendMaintenanceLoc)
                        isSendMaintenanceLoc = false;
                    sendEmptyLoc();
                    return;
                }

                String tempName;
                // Network fixes are named "address(description)" and GPS fixes by description
                // only; any other type is treated as a failure.
                if (location.getLocType() == BDLocation.TypeNetWorkLocation) {///网络定位结果
                    tempName = location.getAddrStr() + "(" + location.getLocationDescribe() + ")";
                } else if (location.getLocType() == BDLocation.TypeGpsLocation) {///GPS定位结果
                    tempName = location.getLocationDescribe();
                } else {
                    if (isSendMaintenanceLoc)
                        isSendMaintenanceLoc = false;
                    sendEmptyLoc();
                    return;
                }
                // The payload is built and sent on a pool thread; exceptions there are caught
                // inside the task and send no empty location.
                MainActivity.cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject paramEntity = new JSONObject();
                            paramEntity.put("lat", String.valueOf(currentMyLocation.latitude));
                            paramEntity.put("lng", String.valueOf(currentMyLocation.longitude));
                            paramEntity.put("pname", tempName);
                            paramEntity.put("time", location.getTime());
                            paramEntity.put("locType", location.getLocType());
                            paramEntity.put("locTypeDescription", location.getLocTypeDescription());
                            paramEntity.put("radius", location.getRadius());
                            paramEntity.put("countryCode", location.getCountryCode());
                            paramEntity.put("country", location.getCountry());
                            paramEntity.put("citycode", location.getCityCode());
                            paramEntity.put("city", location.getCity());
                            paramEntity.put("district", location.getDistrict());
                            paramEntity.put("street", location.getStreet());
                            paramEntity.put("userIndoorState", location.getUserIndoorState());
                            paramEntity.put("direction", location.getDirection());
                            // The flag is read here, after the client was stopped, and cleared
                            // only after a maintenance send, so current-location sends leave it
                            // false as they found it.
                            if (!isSendMaintenanceLoc)
                                ToolHelper.sendJsBroadcast(ctx, ToolHelper.SEND_MY_CURRENT_LOCATION_ACTION, paramEntity);
                            else {
                                ToolHelper.sendJsBroadcast(ctx, ToolHelper.SEND_MY_MAINTENANCE_LOCATION_ACTION, paramEntity);
                                isSendMaintenanceLoc = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while checking the fix reports an empty location on the
                // maintenance action.
                sendEmptyLoc();
            } finally {
                // Runs after every callback, early returns included, so each fix ends the one-shot
                // request.
                mLocClient.stop();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

        /**
         * Hotspot messages are ignored; the method is empty.
         */
        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
