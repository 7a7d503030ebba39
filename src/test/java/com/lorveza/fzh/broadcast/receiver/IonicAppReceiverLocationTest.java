/*
 * Robolectric tests of how the app answers the web app's location requests. Android's last known
 * fix and a shadowed Geocoder feed the LocationClient stub. Each test stores a fix under one
 * provider, listens on the answer actions, sends a request and waits with await. The tests check
 * the JSON fields, the GPS and network location types, the mock-location warning, and the empty
 * answer when no fix exists.
 */
package com.lorveza.fzh.broadcast.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.lorveza.fzh.AppTestCase;
import com.lorveza.fzh.utilities.ToolHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IonicAppReceiverLocationTest.DeviceGeocoder.class)
public class IonicAppReceiverLocationTest extends AppTestCase {

    /** The device's geocoder: every Geocoder answers with the address the test set. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so setFix reaches the Geocoder that the code under test creates itself.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /**
     * Stores the same fix (26.08, 119.3, accuracy 12, bearing 90) under the given provider, so
     * each test chooses whether the GPS path or the network path answers.
     */
    private void setFix(String provider) {
        Location fix = new Location(provider);
        fix.setLatitude(26.08);
        fix.setLongitude(119.3);
        fix.setAccuracy(12f);
        fix.setBearing(90f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, fix);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "五四路1号");
        address.setFeatureName("五四广场");
        address.setLocality("福州市");
        DeviceGeocoder.addresses = Collections.singletonList(address);
    }

    @Test
    public void currentLocationAnswersWithGpsFixAndItsDescription() throws Exception {
        setFix(LocationManager.GPS_PROVIDER);
        List<JSONObject> answers = listen(ToolHelper.SEND_MY_CURRENT_LOCATION_ACTION);
        send(ToolHelper.REQUEST_MY_CURRENT_LOCATION_ACTION, "{}");
        await(answers);

        JSONObject answer = answers.get(0);
        assertEquals("26.08", answer.getString("lat"));
        assertEquals("119.3", answer.getString("lng"));
        // On this channel pname is the feature name alone; the maintenance answer adds the address
        // line to it.
        assertEquals("五四广场", answer.getString("pname"));
        // 61 is BDLocation.TypeGpsLocation, which the stub sets when the GPS provider has a fix.
        assertEquals(61, answer.getInt("locType"));
        assertEquals("福州市", answer.getString("city"));
        assertEquals(12.0, answer.getDouble("radius"), 0);
        assertEquals(90.0, answer.getDouble("direction"), 0);
        // Only the pattern is checked, because the text depends on the default time zone.
        assertTrue(answer.getString("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void maintenanceLocationChecksMockLocationsAndSendsNetworkFix() throws Exception {
        // Only a network fix exists, so the stub falls back to the network provider and reports
        // type 161.
        setFix(LocationManager.NETWORK_PROVIDER);
        List<JSONObject> messages = listen(ToolHelper.RECEIVE_NATIVE_MESSAGE_ACTION);
        List<JSONObject> fixes = listen(ToolHelper.SEND_MY_MAINTENANCE_LOCATION_ACTION);
        // Listened to only to show that a maintenance request never answers on the
        // current-location channel.
        List<JSONObject> current = listen(ToolHelper.SEND_MY_CURRENT_LOCATION_ACTION);

        // With mock locations on, the app must warn, but as asserted below it still sends the fix.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 1);
        send(ToolHelper.REQUEST_MY_MAINTENANCE_LOCATION_ACTION, "{}");
        // Both lists are awaited because the warning and the fix arrive as separate broadcasts.
        await(messages);
        await(fixes);
        assertEquals("系统检测到您手机上\"允许模拟位置\"功能已打开，请关闭后再进行操作！", messages.get(0).getString("msg"));
        // The maintenance pname joins the address line and the feature name as line(feature).
        assertEquals("五四路1号(五四广场)", fixes.get(0).getString("pname"));
        assertEquals(161, fixes.get(0).getInt("locType"));
        assertTrue(current.isEmpty());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
        // Cleared so the waits below stop on the new answers, not on the first ones.
        messages.clear();
        fixes.clear();
        send(ToolHelper.REQUEST_MY_MAINTENANCE_LOCATION_ACTION, "{}");
        await(messages);
        await(fixes);
        // With mock locations off a message still arrives, but its msg is empty.
        assertEquals("", messages.get(0).getString("msg"));
        assertEquals("26.08", fixes.get(0).getString("lat"));
    }

    @Test
    public void noFixAnswersEmptyOnMaintenanceChannel() throws Exception {
        List<JSONObject> answers = listen(ToolHelper.SEND_MY_MAINTENANCE_LOCATION_ACTION);
        // With no fix stored, a current-location request is answered on the maintenance action,
        // which is why that is the action listened to.
        send(ToolHelper.REQUEST_MY_CURRENT_LOCATION_ACTION, "{}");
        await(answers);

        JSONObject answer = answers.get(0);
        // Missing values arrive as empty strings, not absent keys, since getString throws on a key
        // that isn't there.
        assertEquals("", answer.getString("lat"));
        assertEquals("", answer.getString("lng"));
        assertEquals("", answer.getString("pname"));
    }
}
