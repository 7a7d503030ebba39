// Stand-in for the Baidu location SDK's client, a device with a server behind it: the fix is the
// last one that Android's LocationManager knows (GPS first, then network), its address comes from
// Android's Geocoder, and no coordinates are converted.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Asks for one fix; the listeners get it on the main thread, or null when Android knows none.
     * A client stopped before then delivers nothing.
     */
    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started)
                    return;
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        BDLocation location = new BDLocation();
        Location fix = null;
        if (option.openGps) {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            location.locType = BDLocation.TypeGpsLocation;
        }
        if (fix == null) {
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            location.locType = BDLocation.TypeNetWorkLocation;
        }
        if (fix == null)
            return null;
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        location.radius = fix.getAccuracy();
        location.direction = fix.getBearing();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(fix.getTime()));
        if (option.isNeedAddress || option.isNeedLocationDescribe) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.latitude, location.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    if (option.isNeedAddress) {
                        location.addrStr = address.getAddressLine(0);
                        location.country = address.getCountryName();
                        location.countryCode = address.getCountryCode();
                        location.city = address.getLocality();
                        location.district = address.getSubLocality();
                        location.street = address.getThoroughfare();
                    }
                    if (option.isNeedLocationDescribe)
                        location.locationDescribe = address.getFeatureName();
                }
            } catch (IOException e) {
                // No address service: the fix goes without one.
            }
        }
        return location;
    }
}
