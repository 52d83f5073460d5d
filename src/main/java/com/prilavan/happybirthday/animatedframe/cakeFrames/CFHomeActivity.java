/*
 * Gets a photo from the gallery or the camera, scales it and fixes its orientation, then opens
 * CFSelectedImageAct; a third button opens CFViewPagerAct. onClick starts the pick with code 101
 * or the capture with CAMERA_REQUEST1, and onActivityResult tells the two apart by that code. The
 * image is passed on through the static bitmap1 rather than the Intent, so bitmap1 must be set
 * before sendIntent1 runs. The camera's output location is kept in uri_cam between starting the
 * capture and handling its result.
 */
package com.prilavan.happybirthday.animatedframe.cakeFrames;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.prilavan.happybirthday.animatedframe.R;

import java.io.File;
import java.io.IOException;

public class CFHomeActivity extends AppCompatActivity implements View.OnClickListener {

    View button_gallery, button_camera, button_savedFrames;

    /**
     * Must differ from the literal 101 used for gallery picks, since onActivityResult routes
     * results by request code.
     */
    public static final int CAMERA_REQUEST1 = 102;

    private static final int REQUEST_WRITE_STORAGE = 112;

    private static final String TAG = "ABFHomeActivity";


    Animation zoomin;
    /**
     * Public static handoff slot, so the next screen can get the image without it passing through
     * an Intent.
     */
    public static Bitmap bitmap1;
    /**
     * Kept because the camera's result Intent may carry no URI.
     */
    Uri uri_cam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abf_home);

        zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);

        // check storage permission
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // hasPermissions returns true below Android M, so the request is made only on devices that
        // grant permissions at run time.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this,
                    permissions,
                    REQUEST_WRITE_STORAGE);
        }

        //Buttons
        button_gallery = findViewById(R.id.btn_gallery_id);
        button_camera = findViewById(R.id.btn_camera_id);
        button_savedFrames=findViewById(R.id.btn_camera_saved);

        button_gallery.setOnClickListener(this);
        button_camera.setOnClickListener(this);
        button_savedFrames.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.btn_gallery_id:

                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 101);
                break;


            case R.id.btn_camera_id:

                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Environment.getExternalStorageDirectory(), "MyPhoto.jpg");
                if (file.exists()) {
                    // After this delete, a file at this path after capture can only have been
                    // written by this capture.
                    file.delete();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri_cam = FileProvider.getUriForFile(
                            this,
                            "com.prilavan.happybirthday.animatedframe.provider",
                            file);
                } else {
                    uri_cam = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri_cam);
                startActivityForResult(intent, CAMERA_REQUEST1);
                break;

            case R.id.btn_camera_saved:

                startActivity(new Intent(getApplicationContext(),CFViewPagerAct.class));
                break;
        }
    }

    private void sendIntent1() {

        startActivity(new Intent(getApplicationContext(),CFSelectedImageAct.class));

    }


    /**
     * Halves both sides together until neither exceeds 1080, keeping the aspect ratio up to
     * integer rounding. For example, 4000x3000 becomes 2000x1500, then 1000x750.
     */
    public static Bitmap getResizedBitmap(Bitmap image) {

        int bWidth = image.getWidth(),bHeight=image.getHeight();

        while(bWidth>1080 || bHeight>1080)
        {
            bWidth = bWidth/2;
            bHeight= bHeight/2;
        }

        return  Bitmap.createScaledBitmap(image, bWidth,bHeight,true);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null && requestCode == 101) {
            Uri uri = data.getData();
            Log.d(TAG, data + " onActivityResult: " + data.getDataString());
            try {
                Log.d(TAG, "onActivityResult: " + uri);

                bitmap1 = MediaStore.Images.Media
                        .getBitmap(this.getContentResolver(), uri);
                bitmap1=getResizedBitmap(bitmap1);
                String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
                // If the cursor is null or empty, orientation stays -1 and no rotation is applied.
                Cursor cursor = managedQuery(uri, projection, null, null, null);
                int orientation = -1;
                if (cursor != null && cursor.moveToFirst()) {
                    orientation = cursor.getInt(cursor.getColumnIndex(projection[0]));
                }
                Log.d(TAG, uri + " onActivityResult: orientation " + orientation);
                // For example, an orientation of 90 rotates the already-scaled bitmap by 90
                // degrees.
                if (orientation != -1 && orientation != 0) {
                    bitmap1 = rotateBitmap(bitmap1, orientation);
                }

                sendIntent1();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // camera
        if (data != null && requestCode == CAMERA_REQUEST1 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            try {
                Log.d(TAG, data.getType() + " onActivityResult: CAMERA_REQUEST1 " + uri);

                bitmap1 = MediaStore.Images.Media
                        .getBitmap(this.getContentResolver(), uri_cam);

                bitmap1=getResizedBitmap(bitmap1);
                sendIntent1();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA_REQUEST1 && uri_cam == null) {
            Log.e(TAG, "onActivityResult: uri_cam is also null");
        } else if (requestCode == CAMERA_REQUEST1) {
            // the camera returned no data; read the photo from the output file
            Log.e(TAG, "onActivityResult: camera busted");
            try {
                bitmap1 = MediaStore.Images.Media
                        .getBitmap(this.getContentResolver(), uri_cam);
                bitmap1 = getResizedBitmap(bitmap1);
                sendIntent1();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // With a rotation matrix the result is sized to the rotated bounds, so width and height
        // swap for 90 or 270 degrees.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    //check  permissions are added or not
    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns true unless some permission is denied on Android M or later; a null context, a
        // null array or an empty array also yield true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // A grant needs no action. A denial, or an empty result from an interrupted
                // request, shows a toast.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "permissions", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

}
