/*
 * Shows the picture held in the static CFHomeActivity.bitmap1 as a pinch widget under one of ten
 * cake frame drawables, chosen by the "position" extra, and saves the composed frame layout as a
 * JPEG. Choosing the gif menu item runs MyAsyncTask. Its onPreExecute snapshots the frame layout
 * into the static bitmap_framelayout1 on the UI thread. Its doInBackground writes that bitmap into
 * the "Birthday Cake Frames" folder on external storage and asks the media scanner to index it,
 * and its onPostExecute opens CFViewPagerAct only when the write succeeded. The static filestorage
 * lists that same folder for the gallery screen, and the select button opens CFGridAct.
 */
package com.prilavan.happybirthday.animatedframe.cakeFrames;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prilavan.happybirthday.animatedframe.R;
import com.prilavan.happybirthday.animatedframe.mutitouchtut.MultiTouchView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CFSelectedImageAct extends AppCompatActivity {

    private static final String TAG = "selectedImageAct";
    FrameLayout frameLayout;
    MultiTouchView multiTouchView_selectedImage;
    ImageView imageView_selectedframe;
    /**
     * Static, so these outlive the activity instance; bitmap_framelayout1 is written in
     * onPreExecute and read in doInBackground on another thread.
     */
    public static Bitmap bitmap_f1, bitmap_f11, bitmap_framelayout1, bitmap_framelayout11;
    File jpgimage;
    HorizontalScrollView scrollView;
    public static String imageFolder;
    /**
     * Filled by MyAsyncTask.doInBackground with the absolute path of each entry in the save
     * folder.
     */
    public static ArrayList<String> imagesFilePathsAL = new ArrayList<>();
    MyAsyncTask myAsyncTask;
    Animation zoomins, zoomouts;
    int selectedPosition = 0;
    /**
     * selectedPosition indexes this array, so it must lie in 0..9; any other value throws
     * ArrayIndexOutOfBoundsException when onCreate sets the background.
     */
    int[] FRAMES = {R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5, R.drawable.c6,
            R.drawable.c7, R.drawable.c8, R.drawable.c9, R.drawable.c10};
    /**
     * Loop condition for RunGifImagesAsync; its background loop keeps running while this stays
     * true.
     */
    boolean runGifImagesAsync = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cake_selected_image);

        frameLayout = findViewById(R.id.framelayout);
        multiTouchView_selectedImage = findViewById(R.id.multitouchview_selectedImage);
        zoomins = AnimationUtils.loadAnimation(this,R.anim.zoomin1);
        zoomouts = AnimationUtils.loadAnimation(this,R.anim.zoomout1);

        multiTouchView_selectedImage.setAnimation(zoomins);
        multiTouchView_selectedImage.setAnimation(zoomouts);
        multiTouchView_selectedImage.setPinchWidget(CFHomeActivity.bitmap1);

        // Falls back to 0, the first cake frame, when the launching intent carries no "position"
        // extra.
        selectedPosition = getIntent().getIntExtra("position",0);
        imageView_selectedframe = findViewById(R.id.image_selectedframe);
        imageView_selectedframe.setBackgroundResource(FRAMES[selectedPosition]);


        runGifImagesAsync = true;

        scrollView = findViewById(R.id.scrollView);

        // This activity is not finished, so returning from CFGridAct comes back here.
        findViewById(R.id.select_btn).setOnClickListener(v ->
                startActivity(new Intent(getApplicationContext(), CFGridAct.class)));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gif, menu);
        return  super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemid = item.getItemId();
        if (itemid ==R.id.gif)
        {
               // A fresh task is built for each tap, because an AsyncTask instance can be executed
               // only once.
               myAsyncTask = new MyAsyncTask();
             myAsyncTask.execute();

        }
        return super.onOptionsItemSelected(item);
    }


    //lists the paths of the saved images
    public static ArrayList<String> filestorage()
    {
        ArrayList<String> imagesfiles = new ArrayList<>();
        String imageFolders = Environment.getExternalStorageDirectory().getAbsolutePath() +   File.separator + "Birthday Cake Frames";
        File dir = new File(imageFolders);
        Log.d(TAG, "onCreate: dir" + dir.toString());
        if (!dir.exists())
        {
            Log.e("dir", "onClick: mkdir");
            dir.mkdirs();
        }
        try
        {
            for (String file : dir.list())
            {
                imagesfiles.add(dir.getAbsolutePath() + File.separator + file);
            }
            Log.d(TAG, "onCreate: imagefilepathAL " + imagesfiles);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return imagesfiles;
    }

    //saves the framed image as a JPEG and then opens the gallery
    class MyAsyncTask extends AsyncTask <Void,Integer,Void>
    {
        boolean  running;
        /**
         * Stays false unless compress reports success; onPostExecute reads it to choose between
         * the toast and the gallery.
         */
        boolean saved;

        @Override
        protected Void doInBackground(Void... voids)
        {
            //getting images files in array list
            imageFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Birthday Cake Frames";
            File dir = new File(imageFolder);

            if (!dir.exists()) {
                Log.e("dir", "onClick: mkdir");
                dir.mkdirs();
            }

            try {
                for (String file : dir.list()) {
                    imagesFilePathsAL.add(dir.getAbsolutePath() + File.separator + file);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            // Gives an underscore, a two-digit day, the full month name in the default locale, a
            // four-digit year, an underscore and a 24-hour time to the second. Two saves within
            // the same second therefore get the same name, and FileOutputStream truncates, so the
            // second overwrites the first.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("_ddMMMMyyyy_HHmmss");
            String formattedDate = simpleDateFormat.format(calendar.getTime());

            jpgimage = new File(dir, "Birthday Cake Frames" + formattedDate + ".jpg");
            Log.d(TAG, "doInBackground: " + jpgimage);
            //now is to save it

            try (FileOutputStream fos = new FileOutputStream(jpgimage)) {
                // If no snapshot exists, the NullPointerException is caught below and saved stays
                // false.
                saved = bitmap_framelayout1.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            // Scanned once written, so the gallery indexes the whole file.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{jpgimage.getPath()}, null, (path, uri) ->
            {

            });

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            running = true;

            FrameLayout frameLayout1 = findViewById(R.id.framelayout);
            // Enables the drawing cache so getDrawingCache returns a bitmap of the layout as
            // currently rendered: the picked photo plus the frame on top.
            frameLayout1.setDrawingCacheEnabled(true);

            // Re-applies the selected frame before the capture so the snapshot includes it.
            imageView_selectedframe.setBackgroundResource(FRAMES[selectedPosition]);
            // Copies the cache into a new immutable ARGB_8888 bitmap, so later redraws of the
            // cache do not alter the image being saved in the background.
            bitmap_framelayout1 = frameLayout1.getDrawingCache().copy(Bitmap.Config.ARGB_8888,false);
            Log.d(TAG, "onPreExecute: " + bitmap_framelayout1 + " and " + bitmap_framelayout11);
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the UI thread after the write; a failed write is told and opens no gallery.
            if (!saved) {
                Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // No "position" extra is passed, so CFViewPagerAct opens at its default, the last
            // entry returned by filestorage.
            startActivity(new Intent(getApplicationContext(),CFViewPagerAct.class));
        }
    }

    /**
     * Every 300 ms it flips change and publishes progress, and on the UI thread it re-applies the
     * selected frame background; the loop stops only when runGifImagesAsync becomes false.
     */
    class RunGifImagesAsync extends AsyncTask<Object, Object, Object>
    {
        private boolean change = true;

        @Override
        protected Object doInBackground(Object[] objects)
        {
            while (runGifImagesAsync)
            {
                try {
                    // An interrupt is only logged; the loop goes on to the next toggle.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                change = !change;
                publishProgress();
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);

            imageView_selectedframe.setBackgroundResource(FRAMES[selectedPosition]);
        }
    }

}
