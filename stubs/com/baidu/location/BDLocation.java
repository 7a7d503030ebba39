// Stand-in for the Baidu location SDK's fix: LocationClient fills it from Android's own fix and
// Geocoder; what they don't give stays unset.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    /**
     * These fields are package-private, with no setters, so only LocationClient in this package
     * fills them; the Baidu SDK's BDLocation has public setters such as setLatitude.
     */
    int locType;
    String locTypeDescription;
    double latitude;
    double longitude;
    float radius;
    float direction;
    String time;
    String addrStr;
    String locationDescribe;
    String country;
    String countryCode;
    String city;
    String cityCode;
    String district;
    String street;
    int userIndoorState;

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getTime() {
        return time;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public int getUserIndoorState() {
        return userIndoorState;
    }
}
