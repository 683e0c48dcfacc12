/*
 * Decodes a photo file and shrinks it to fit a size limit before the photo screen uploads it.
 */
package com.telraro.jgcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Image helpers for the photo screen.
 */
public class JCameraImage
{
    /**
     * Decodes the image file and scales it so that its longer side is at most size pixels, keeping
     * its aspect ratio. filter is passed to Bitmap.createScaledBitmap.
     */
    public static Bitmap resizeImage(File file, int size, boolean filter)
    {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Capped at 1 so small images are never enlarged: 1200x900 with size 800 gives 0.667 and
        // 800x600, while 640x480 gives 1 and stays 640x480.
        float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), filter);
    }
}
