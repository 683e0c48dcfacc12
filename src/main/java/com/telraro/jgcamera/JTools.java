/*
 * Reads a device setting and starts navigation, both through the application context that the
 * launcher stores in JConfig.context, so neither may run before that is set.
 */
package com.telraro.jgcamera;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Device helpers for the screens. Both read JConfig.context, which the launcher sets first.
 */
public class JTools
{
    /**
     * True while USB debugging is on. Every screen closes itself in onStart while it is.
     */
    public static boolean isDebugEnabled()
    {
        // An absent setting reads as 0, which counts as off.
        return Settings.Global.getInt(JConfig.context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
    }

    /**
     * Opens turn-by-turn navigation to the given coordinates.
     */
    public static void openNavigationMap(String lat, String lng)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lng));
        // Needed because the context is the application, not an activity, and starting an activity
        // from a non-activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JConfig.context.startActivity(intent);
    }
}
