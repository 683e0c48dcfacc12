/*
 * Keeps and uploads the photos of one project. Each project has its own folder, named by photoId,
 * under the app's external pictures directory, and the folder's files feed a ViewPager2 through
 * MyImagesPagerAdapter. The camera button needs the write permission flag in JRequestPermission,
 * which onRequestPermissionsResult updates; a permitted click starts the camera, and
 * onActivityResult saves the returned image into the folder and the pager's list. The upload
 * button hands a copy of that list to PostToAsync, which resizes, encodes and posts each file in
 * the background and counts the successes on the main thread.
 */
package com.telraro.jgcamera;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.telraro.jgcamera.httprequest.JRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The photo screen of project photoId: takes photos with the device camera into the project's own
 * folder, shows them in a pager and uploads them.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set by the row adapters before they start this screen or UpdateWorkStatus.
     */
    public static String photoId = "";
    public static String projectId = "";
    static OngoingProjectDataSet onGoingSelectedRec = null;

    /**
     * The request code that onActivityResult matches to recognise the camera's reply.
     */
    static final int CAMERA_REQUEST = 1888;

    /**
     * The pager adapter shares this list, so each addition must be followed by a notify call for
     * its page to appear.
     */
    ArrayList<File> images = new ArrayList<File>();
    MyImagesPagerAdapter imagesPagerAdapter = null;
    File photoDir = null;
    Button uploadBtn = null;
    JRequestPermission jRequestPermission = null;

    @Override
    protected void onStart() {
        super.onStart();
        if(JTools.isDebugEnabled())finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if(!JConfig.isLogined){
            Toast.makeText(getApplicationContext(),"Please Login",Toast.LENGTH_SHORT).show();
            finish();
        }

        photoDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), photoId);
        // Creates the folder on the first visit, so a later save into it can succeed.
        photoDir.mkdirs();
        File[] files = photoDir.listFiles();
        // listFiles gives null when the folder cannot be listed, which leaves the pager empty.
        if(files != null){
            // Files are named by their save time in milliseconds, so sorting by path shows them
            // oldest first as long as the names have the same number of digits.
            Arrays.sort(files);
            images.addAll(Arrays.asList(files));
        }
        imagesPagerAdapter = new MyImagesPagerAdapter(this, images);
        ViewPager2 viewPager = findViewById(R.id.viewPagerPhotos);
        viewPager.setAdapter(imagesPagerAdapter);

        jRequestPermission = new JRequestPermission();
        // Asks at once, so the answer is usually known by the first camera click.
        jRequestPermission.writePermission(this);

        findViewById(R.id.cameraBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission a click only asks again; the flag is false after a
                // refusal or a cancelled dialog.
                if(!JRequestPermission.REQUEST_WRITE_PERMISSION_GRANTED){
                    jRequestPermission.writePermission(MainActivity.this);
                    return;
                }
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
            }
        });

        uploadBtn = findViewById(R.id.uploadBtn);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a copy, so photos taken during the upload do not change the list that the
                // background loop walks.
                new PostToAsync(new ArrayList<File>(images)).execute();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == jRequestPermission.REQUEST_WRITE_PERMISSION) {
            // A cancelled dialog delivers empty results, which count as refused.
            JRequestPermission.REQUEST_WRITE_PERMISSION_GRANTED =
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * The camera hands back its photo in the "data" extra. It is kept as a JPEG file in photoDir
     * and shown at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancelled capture or a missing intent leaves the list as it is.
        if(requestCode != CAMERA_REQUEST || resultCode != RESULT_OK || data == null) return;
        try {
            // Without an output location, the capture intent returns its photo as a small Bitmap
            // in this extra.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            File file = new File(photoDir, System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // The file is added only after it has been written, so a failed save never shows an
            // empty page; the failure is only printed.
            images.add(file);
            imagesPagerAdapter.notifyItemInserted(images.size() - 1);
        } catch (Exception ex) {
            System.out.println("EXP:CAMERA:" + ex);
        }
    }

    /**
     * Uploads each photo, reduced to 800 pixels, as Base64 JPEG. The replies are read on the main
     * thread as on the other screens.
     */
    class PostToAsync extends AsyncTask<Void, JSONObject, ArrayList<JSONObject>> {
        ArrayList<File> files = null;
        PostToAsync(ArrayList<File> files){
            this.files = files;
        }
        void disableUI(){
            uploadBtn.setText("WAIT...");
            uploadBtn.setEnabled(false);
        }
        void enableUI() {
            uploadBtn.setText("Upload");
            uploadBtn.setEnabled(true);
        }

        protected void onPreExecute() {
            disableUI();
        }

        protected ArrayList<JSONObject> doInBackground(Void... args) {
            ArrayList<JSONObject> replies = new ArrayList<JSONObject>();
            // A file that fails to decode, encode or send adds no reply, so it is left out of the
            // count.
            for(File file : files){
                try {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    // 800 caps the longer side: a 1200x900 photo is sent as 800x600.
                    JCameraImage.resizeImage(file, 800, true).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                    HashMap<String,String> paramHash = new HashMap<String,String>();
                    paramHash.put("assetId", photoId);
                    // NO_WRAP keeps the Base64 text on one line; URLEncoder in JRequest then
                    // escapes its +, / and = for the form.
                    paramHash.put("image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
                    replies.add(new JRequest(JConfig.IMAGE_UPLOAD_HOST, JConfig.IMAGE_UPLOAD_LOCALTION, paramHash).start());
                } catch (Exception ex) {
                }
            }
            return replies;
        }

        protected void onPostExecute(ArrayList<JSONObject> replies) {
            int uploaded = 0;
            // Counts only replies whose outer and inner status are both 1; each refusal or failed
            // request also shows its own toast, so several toasts may queue before the total.
            for(JSONObject json : replies){
                try {
                    int status = json.getInt("status");
                    if (status == 1) {
                        json = new JSONObject(json.getString("data"));
                        status = json.getInt("status");
                        if (status == 1) {
                            uploaded++;
                        } else if (status == 0) {
                            Toast.makeText(JConfig.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (status == 0) {
                        Toast.makeText(JConfig.context,"Some thing went wrong [L-000F78]", Toast.LENGTH_SHORT).show();
                    } else if (status == -1) {
                        Toast.makeText(JConfig.context,"Some thing went wrong [L-000C08]", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    // Json Parse Exception..
                }
            }
            Toast.makeText(JConfig.context, uploaded + " photos uploaded", Toast.LENGTH_SHORT).show();
            enableUI();
        }
    }
}
