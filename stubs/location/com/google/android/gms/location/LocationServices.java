/*
 * Stand-in for Google Play services' LocationServices (play-services-location), whose fused client
 * needs Play services on a device. Only what the app calls.
 */
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
