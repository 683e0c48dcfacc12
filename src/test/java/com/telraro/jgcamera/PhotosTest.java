package com.telraro.jgcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Native graphics make compressed and decoded bitmaps keep their real pixels, so the uploaded size
 * can be checked.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest extends AppTestBase {

    /** What the screen has started since last asked, the app's own screens left out. */
    static List<Intent> started(Activity screen) {
        List<Intent> intents = new ArrayList<>();
        // Drains every recorded start; permission requests appear here as started activities
        // carrying the request action.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() == null) {
                intents.add(next.intent);
            }
        }
        return intents;
    }

    @Test
    public void aCameraPhotoIsKeptShownAndUploaded() {
        OngoingProjectList list = ProjectListTest.openList(login(), R.id.ongoinDashboad_btn, OngoingProjectList.class);
        ProjectListTest.awaitRows(list, R.id.recyclerViewOngoingProjects, ProjectListTest.ONGOING);
        ((RecyclerView) list.findViewById(R.id.recyclerViewOngoingProjects)).getChildAt(0)
                .findViewById(R.id.iconViewCameraOGPR).performClick();
        MainActivity photos = startNext(MainActivity.class);
        String asks = "android.content.pm.action.REQUEST_PERMISSIONS";
        // onCreate asked for the write permission before the test got the screen.
        Intent ask = started(photos).get(0);
        assertEquals(asks, ask.getAction());
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Answering that request as denied leaves the granted flag false.
        shadowOf(photos).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, write)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        photos.findViewById(R.id.cameraBtn).performClick();
        List<Intent> started = started(photos);
        // The click therefore asked again instead of opening the camera.
        assertEquals(1, started.size());
        assertEquals(asks, started.get(0).getAction());

        shadowOf(photos.getApplication()).grantPermissions(write);
        // 7777 is the request code that the screen accepts as REQUEST_WRITE_PERMISSION here.
        photos.onRequestPermissionsResult(7777, write, new int[]{PackageManager.PERMISSION_GRANTED});
        photos.findViewById(R.id.cameraBtn).performClick();
        Intent camera = started(photos).get(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Bitmap shot = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(200, 120, 40));
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        // The first row opens project E-101, so the photo lands in that folder.
        File[] kept = new File(photos.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "E-101").listFiles();
        assertEquals(1, kept.length);

        // The pager binds its page on a later pass of the main looper, so the image view appears
        // only after waiting.
        await(() -> photos.findViewById(R.id.imageViewinViewPager) != null);
        View image = photos.findViewById(R.id.imageViewinViewPager);
        image.performClick();
        assertEquals("you clicked image 1", lastToast());

        photos.findViewById(R.id.uploadBtn).performClick();
        await(() -> "1 photos uploaded".equals(lastToast()));
        Bitmap uploaded = BitmapFactory.decodeFile(new File(uploads.getRoot(), "E-101/1.jpg").getPath());
        assertNotNull(uploaded);
        // The 1200x900 shot was scaled by 800/1200 to 800x600 before the upload.
        assertEquals(800, uploaded.getWidth());
        assertEquals(600, uploaded.getHeight());
    }
}
