/*
 * Starts the app against a local backend and records its first screen, for a manual look rather
 * than as an assertion. The backend's address is written into both host settings in JConfig before
 * the launcher activity is built, because requests read those settings when they are built. The
 * launcher is found through the package manager, so it follows the manifest rather than a fixed
 * class.
 */
package com.telraro.jgcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telraro.jgcamera.stub.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the backend stand-in of stubs/ on a free loopback port, points the app
 * at it and launches the manifest's launcher activity under Robolectric as a device would. Prints
 * what the screen shows and saves a picture of it as target/start-screen.png. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = new BackendStandIn(new File("stubs/backend/data.json"), new File("target/uploads"));
        String host = "http://localhost:" + backend.start(0);
        JConfig.API_HOST_PROTOCOL = host;
        JConfig.IMAGE_UPLOAD_HOST = host;
        System.out.println("Backend stand-in at " + host);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the window visible, so the screen's
        // onStart check has already run here.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        // isFinishing is true when the screen closed itself, for example while USB debugging is
        // on.
        System.out.println("Screen " + launcher.getSimpleName() + (screen.isFinishing() ? " (closed itself)" : "") + " shows:");
        View root = screen.getWindow().getDecorView();
        print(root);

        // The decor view has its laid-out size after setup, and the class's native graphics mode
        // makes draw paint real pixels into the bitmap.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
        backend.stop();
    }

    /** Prints the visible texts, and the hints of empty fields in brackets. */
    static void print(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and hints are printed as
        // well.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
