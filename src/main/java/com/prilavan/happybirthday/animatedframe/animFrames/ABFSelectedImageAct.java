/*
 * Places the chosen photo inside a birthday frame, previews the frame's alternate variant and
 * saves both states as a two-frame GIF. onCreate puts ABFHomeActivity.bitmap1 into the pinch view
 * and picks the frame from the "position" extra. It then starts RunGifImagesAsync, which swaps the
 * frame background every 300 ms while runGifImagesAsync is true. The gif menu item clears that
 * flag and runs MyAsyncTask. MyAsyncTask snapshots the layout with each variant, encodes the
 * snapshots into a timestamped file and opens ABFViewPagerAct once the write succeeds.
 */
package com.prilavan.happybirthday.animatedframe.animFrames;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.prilavan.happybirthday.animatedframe.R;
import com.prilavan.happybirthday.animatedframe.mutitouchtut.MultiTouchView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ABFSelectedImageAct extends AppCompatActivity {

    private static final String TAG = "selectedImageAct";
    ImageView imageView_selectedframe;
    FrameLayout frameLayout;
    MultiTouchView multiTouchView_selectedImage;
    int selectedPosition = 0;
    /**
     * FRAMES and FRAMES_GIF are paired by index, since the preview and the saved GIF alternate
     * FRAMES[i] with FRAMES_GIF[i]. Both hold fifteen entries, matching the grid's positions.
     */
    int[] FRAMES = new int[]{R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4,
            R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8,
            R.drawable.frame9, R.drawable.frame10, R.drawable.frame1_1, R.drawable.frame12,
            R.drawable.frame13, R.drawable.frame14, R.drawable.frame15};
    int[] FRAMES_GIF = new int[]{R.drawable.frame11, R.drawable.frame22, R.drawable.frame33, R.drawable.frame44, R.drawable.frame55,
            R.drawable.frame66, R.drawable.frame77, R.drawable.frame88, R.drawable.frame99, R.drawable.frame101,
            R.drawable.frame111, R.drawable.frame122, R.drawable.frame133, R.drawable.frame144, R.drawable.frame155};
    /**
     * Static, so it keeps its contents for the whole process; MyAsyncTask appends the folder's
     * paths to it without clearing it.
     */
    public static ArrayList<String> imagesFilePathsAL = new ArrayList<>();
    /**
     * Shared stop flag for the preview loop: set true before the loop starts, and cleared by
     * onDestroy and by the gif menu item.
     */
    boolean runGifImagesAsync = false;
    Animation zoomins, zoomouts;
    public static String imageFolder;
    public static Bitmap bitmap_framelayout1, bitmap_framelayout11, bitmap_f1, bitmap_f11;
    File gifimage;
    MyAsyncTask myAsyncTask;
    HorizontalScrollView scrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_image);
        frameLayout = findViewById(R.id.framelayout);
        multiTouchView_selectedImage = findViewById(R.id.multitouchview_selectedImage);


        zoomins = AnimationUtils.loadAnimation(this, R.anim.zoomin1);
        zoomouts = AnimationUtils.loadAnimation(this, R.anim.zoomout1);
        multiTouchView_selectedImage.setAnimation(zoomins);
        multiTouchView_selectedImage.setAnimation(zoomouts);


        multiTouchView_selectedImage.setPinchWidget(ABFHomeActivity.bitmap1);
        selectedPosition = getIntent().getIntExtra("position", 0);
        imageView_selectedframe = findViewById(R.id.image_selectedframe);
        imageView_selectedframe.setBackgroundResource(FRAMES[selectedPosition]);
        runGifImagesAsync = true;
        RunGifImagesAsync runGifImagesAsync = new RunGifImagesAsync();
        // Runs on the thread pool because its loop lasts as long as the flag is set; on the
        // default serial executor it would hold up MyAsyncTask.execute().
        runGifImagesAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        scrollView = findViewById(R.id.scrollView);


        findViewById(R.id.select_btn).setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), ABFGridAct.class)));

    }

    @Override
    protected void onDestroy() {
        // Ends the preview loop, which would otherwise run on over this screen's views.
        runGifImagesAsync = false;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gif, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.gif) {
            // Clearing the flag ends the preview loop after its current sleep, so the frame stops
            // swapping while the GIF is built.
            runGifImagesAsync = false;
            myAsyncTask = new MyAsyncTask();
            myAsyncTask.execute();
        }
        return super.onOptionsItemSelected(item);
    }

    // Alternates the frame between its two variants to preview the animation.
    class RunGifImagesAsync extends AsyncTask {
        /**
         * Starts true and is flipped before each update, so the first tick after 300 ms shows the
         * FRAMES_GIF variant and later ticks alternate.
         */
        private boolean change = true;

        @Override
        protected Object doInBackground(Object[] objects) {
            while (runGifImagesAsync) {
                try {
                    Thread.sleep(300L);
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
            if (change)
                imageView_selectedframe.setBackgroundResource(FRAMES[selectedPosition]);
            else
                imageView_selectedframe.setBackgroundResource(FRAMES_GIF[selectedPosition]);
        }
    }

    class MyAsyncTask extends AsyncTask<Void, Integer, Void> {
        ProgressDialog progressDialog;
        boolean running;
        boolean saved;

        @Override
        protected Void doInBackground(Void... voids) {
            imageFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Animated Birthday Frames";
            File dir = new File(imageFolder);
            if (!dir.exists()) {
                Log.e("dir", "onClick: mkdir");
                dir.mkdirs();

            }
            try {
                // If the folder cannot be listed, list() returns null; the exception from the loop
                // is caught, leaving the shared list as it was.
                for (String imageFileName : dir.list()) {
                    imagesFilePathsAL.add(dir.getAbsolutePath() + File.separator + imageFileName);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            final Calendar c = Calendar.getInstance();
            // The name carries the day, the full month name, the year and the time to the second.
            // Two saves within the same second get one name, and the later write replaces the
            // earlier file.
            SimpleDateFormat df = new SimpleDateFormat("_ddMMMMyyyy_HHmmss");
            String formattedDate = df.format(c.getTime());
            gifimage = new File(dir, "Animated Birthday Frames"  + formattedDate + ".gif");
            Log.d(TAG, "doInBackground: " + gifimage);

            try (FileOutputStream fos_gif = new FileOutputStream(gifimage)) {
                fos_gif.write(generateGIF());
                // Set only after the whole byte array is written; onPostExecute uses it to choose
                // between the error toast and the GIF viewer.
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Scanned once written, so the gallery indexes the whole file.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{gifimage.getPath()}, null,
                    (path, uri) -> {
                    });

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            running = true;
            // onPreExecute runs on the UI thread before doInBackground, so the dialog and both
            // snapshots exist before the encoder reads them.
            progressDialog = ProgressDialog.show(ABFSelectedImageAct.this,getResources().getString(R.string.gif),getResources().getString(R.string.gif_msg)+"\n"+getResources().getString(R.string.gifmsg));
            View view = findViewById(R.id.framelayout);
            view.setDrawingCacheEnabled(true);
            imageView_selectedframe.setBackgroundResource(FRAMES[selectedPosition]);
            // Each snapshot is copied because the drawing cache bitmap belongs to the view and is
            // reused; the copies keep the still state and the alternate state as two separate
            // frames.
            bitmap_framelayout1 = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
            imageView_selectedframe.setBackgroundResource(FRAMES_GIF[selectedPosition]);
            bitmap_framelayout11 = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
            Log.d(TAG, "onPreExecute: "+bitmap_framelayout1+" and "+bitmap_framelayout11);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed in both outcomes, before either the toast or the next
            // screen.
            progressDialog.dismiss();
            if (!saved) {
                Toast.makeText(getApplicationContext(), "Gif could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(getApplicationContext(), ABFViewPagerAct.class));
        }
    }


    /**
     * Encodes the two layout snapshots, still then alternate, into one GIF held in memory and
     * returns its bytes. start must come before addFrame, and finish writes the end of the file,
     * so this call order is required.
     */
    public byte[] generateGIF() {
        ArrayList<Bitmap> frames = new ArrayList<>();
        bitmap_f1 = BitmapFactory.decodeResource(getResources(), R.drawable.frame1);
        bitmap_f11 = BitmapFactory.decodeResource(getResources(), R.drawable.frame11);

        frames.add(bitmap_framelayout1);
        frames.add(bitmap_framelayout11);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.setRepeat(1000);
        encoder.start(baos);
        for (Bitmap frame : frames) {
            encoder.addFrame(frame);
        }
        encoder.finish();
        return baos.toByteArray();
    }


    /**
     * Builds a fresh list of every entry in the same folder as the saved GIFs, creating the folder
     * if it is missing. If the listing fails, the list is returned empty.
     */
    public static ArrayList<String> filestorage() {
        ArrayList<String> imagefilepathAL = new ArrayList<>();
        String imageFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Animated Birthday Frames";
        File dir = new File(imageFolder);
        Log.d(TAG, "onCreate: dir" + dir.toString());
        if (!dir.exists()) {
            Log.e("dir", "onClick: mkdir");
            dir.mkdirs();

        }
        try {

            for (String imageFileName : dir.list()) {
                imagefilepathAL.add(dir.getAbsolutePath() + File.separator + imageFileName);


            }
            Log.d(TAG, "onCreate: imagefilepathAL " + imagefilepathAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagefilepathAL;
    }
}
