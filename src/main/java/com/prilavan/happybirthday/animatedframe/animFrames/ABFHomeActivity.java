/*
 * Gets a photo from the gallery or the camera, scales it and hands it to the frame editor through
 * the static bitmap1 field. onClick starts the picker with request code 101, or the camera with
 * CAMERA_REQUEST1, after storing the camera's output URI in uri_cam. onActivityResult decodes the
 * image, shrinks it with getResizedBitmap and rotates gallery images. It then starts
 * ABFSelectedImageAct, which reads bitmap1 in its own onCreate, so bitmap1 must be assigned before
 * that start.
 */
package com.prilavan.happybirthday.animatedframe.animFrames;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.prilavan.happybirthday.animatedframe.R;

import java.io.File;
import java.io.IOException;

public class ABFHomeActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ABFHomeActivity";
    public static final int CAMERA_REQUEST1 = 102;
    public static Bitmap bitmap1;
    View button_gallery, button_camera, button_savedFrames;
    Animation zoomin;
    Uri uri_cam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abf_home);

        // Installs a VM policy built with no detections enabled, replacing any policy set earlier
        // in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        zoomin = AnimationUtils.loadAnimation(this,R.anim.zoomin);
        button_gallery = findViewById(R.id.btn_gallery_id);
        button_camera = findViewById(R.id.btn_camera_id);
        button_savedFrames = findViewById(R.id.btn_camera_saved);
        button_gallery.setOnClickListener(this);
        button_camera.setOnClickListener(this);
        button_savedFrames.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gallery_id:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
                break;

            case R.id.btn_camera_id:

                Intent camera1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to a fixed file name in the external storage root. A leftover
                // file from an earlier capture is deleted first, so the file read back comes from
                // this capture.
                File f = new File(Environment.getExternalStorageDirectory(),
                        "MyPhoto.jpg");
                if (f.exists()) {
                    f.delete();
                }

                // From Android N a content URI is made through the FileProvider authority, which
                // must match the provider declared for the app; older versions take the plain file
                // URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri_cam = FileProvider.getUriForFile(this, "com.prilavan.happybirthday.animatedframe.provider", f);
                } else {
                    uri_cam = Uri.fromFile(f);
                }

                camera1.putExtra(MediaStore.EXTRA_OUTPUT, uri_cam);
                startActivityForResult(camera1, CAMERA_REQUEST1);
                break;

            case R.id.btn_camera_saved:
                startActivity(new Intent(getApplicationContext(), ABFViewPagerAct.class));
                break;

        }
    }

    /**
     * Halves both sides together until neither exceeds 1080, roughly keeping the aspect ratio:
     * 4000x3000 becomes 2000x1500 and then 1000x750. An image already within 1080 is rescaled to
     * its own size.
     */
    public static Bitmap getResizedBitmap(Bitmap image) {
        int width1 = image.getWidth();
        int height1 = image.getHeight();
        while (width1 > 1080 || height1 > 1080) {
            width1 = width1 / 2;
            height1 = height1 / 2;
        }
        return Bitmap.createScaledBitmap(image, width1, height1, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results are handled whenever data is present, whatever the result code. The
        // picked URI is decoded and shrunk, then rotated by the orientation the media store
        // records for it.
        if (null != data && requestCode == 101) {
            Uri uri = data.getData();
            Log.d(TAG, data + " onActivityResult: " + data.getDataString());
            try {
                Log.d(TAG, "onActivityResult: " + uri);
                bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                bitmap1 = getResizedBitmap(bitmap1);
                final String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
                Cursor cur = managedQuery(uri, orientationColumn, null, null, null);
                // Stays -1 when the query returns no row; then, as with 0, no rotation is done.
                int orientation = -1;
                if (cur != null && cur.moveToFirst()) {
                    orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
                }

                Log.d(TAG, uri + " onActivityResult: orientation " + orientation);
                if (orientation != -1 && orientation != 0)
                    bitmap1 = rotateBitmap(bitmap1, orientation);

                // No position extra is sent, so the editor opens on the first frame.
                startActivity(new Intent(getApplicationContext(), ABFSelectedImageAct.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A camera result without data falls to the else-if, which reads the file the camera was
        // asked to write. Gallery results never reach it.
        if (null != data && requestCode == CAMERA_REQUEST1 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            try {
                Log.d(TAG, data.getType() + " onActivityResult: CAMERA_REQUEST1 " + uri);
                // Decodes the file the camera wrote at uri_cam; the URI in the returned intent is
                // only logged.
                bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), uri_cam);
                bitmap1 = getResizedBitmap(bitmap1);
                startActivity(new Intent(getApplicationContext(), ABFSelectedImageAct.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == CAMERA_REQUEST1 && uri_cam != null) {
            // The camera app may return no intent; fall back to the file it was asked to write.
            Log.e(TAG, "onActivityResult: camera busted");
            try {
                bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), uri_cam);
                bitmap1 = getResizedBitmap(bitmap1);
                startActivity(new Intent(getApplicationContext(), ABFSelectedImageAct.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached by every result that is not a camera request with uri_cam set, including
            // gallery results already handled above.
            Log.e(TAG, "onActivityResult: uri_cam is also null");
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Rotates by the given degrees. createBitmap applies the matrix and shifts the result back
     * into view, so for 90 or 270 the width and height swap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float orientation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

}
