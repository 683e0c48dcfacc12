/*
 * Checks and requests storage and location permissions, and records grants in static flags that
 * callers read before acting. When a permission is already held, its flag is set at once.
 * Otherwise the system dialog opens, and the result arrives in the calling activity's
 * onRequestPermissionsResult, which must match the request code and set the flag itself, as
 * CompletedProjectList does for location.
 */
package com.telraro.jgcamera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

class JRequestPermission
{

    /**
     * The two codes only need to differ, so that each result can be matched to its request.
     */
    final int REQUEST_WRITE_PERMISSION                  = 7777;
    final int REQUEST_LOCATION_PERMISSION               = 9999;

    static boolean REQUEST_WRITE_PERMISSION_GRANTED     = false;

    static boolean REQUEST_LOCATION_PERMISSION_GRANTED  = false;

    public void writePermission(Activity _activity)
    {
        if (ActivityCompat.checkSelfPermission( _activity.getApplication(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) // Permission is not granted
        {
            ActivityCompat.requestPermissions( _activity,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_PERMISSION);
        }
        else {
            REQUEST_WRITE_PERMISSION_GRANTED=true;
        }
    }




    public void locationPermission(Activity _activity)
    {

        // The dialog opens only when neither fine nor coarse location is held; coarse location
        // alone counts as granted and skips the request.
        if (ActivityCompat.checkSelfPermission( _activity.getApplication(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission( _activity.getApplication(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) // Permission is not granted
        {
            ActivityCompat.requestPermissions(_activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
        }
        else {

            System.out.println("LOCATION-C-----------------");

            REQUEST_LOCATION_PERMISSION_GRANTED=true;
        }
    }


}
