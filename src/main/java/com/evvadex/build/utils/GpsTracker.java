/*
 * Takes one snapshot of the last known location when constructed, preferring GPS and falling back
 * to the network provider; it never asks for fresh updates. Call canGetLocation first, because the
 * getters dereference the stored location, which stays null when neither provider has a fix or the
 * permission is missing.
 */
package com.evvadex.build.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location: GPS, else the network provider.
 */
public class GpsTracker {

    private Location location;

    public GpsTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
