/*
 * Shows a swipeable full-screen gallery of image files, with share and delete actions for the page
 * currently on screen. onCreate fetches the path list, wires the share and delete dialogs,
 * installs the pager adapter and jumps to the requested page. The inner adapter builds its pages
 * directly from the shared path list, so any change to that list must be followed by a notified or
 * new adapter. Tapping a page toggles the toolbar.
 */
package com.prilavan.happybirthday.animatedframe.animFrames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prilavan.happybirthday.animatedframe.R;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class ABFViewPagerAct extends Activity {
    /**
     * Replaced by a fresh instance on every updateViewPager call.
     */
    ImagesAdapter imagesadapter;
    private static final String TAG = "GalleryAct";
    ImageView imageView, imageView_share, imageView_delete;
    TextView txt_display;
    ViewPager viewPager;
    LinearLayout linearLayout;
    /**
     * Absolute file paths, one per pager page, in page order; the adapter and both dialogs index
     * into this same list.
     */
    ArrayList<String> imagesAL = new ArrayList<>();
    /**
     * Page to show after the adapter is (re)installed; it stays 0 until the intent is read, and
     * holds the deleted page's index after a delete.
     */
    int position ;
    /**
     * Current toggle state: true hides the toolbar, false shows it.
     */
    boolean showActionBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpagergallery);
        txt_display = findViewById(R.id.txt_no_img_id);
        imageView = findViewById(R.id.imageview_arrows);
        linearLayout = findViewById(R.id.linear_toolbar);
        imageView_share = findViewById(R.id.imageView_share);
        imageView_delete = findViewById(R.id.imageview_delete);

        // Default VM policy, so file:// URIs can be handed to other apps
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        Intent intent = getIntent();
        // Replaces the initial empty list with the paths supplied by the other activity.
        imagesAL = ABFSelectedImageAct.filestorage();
        if(imagesAL.size()== 0){
            txt_display.setVisibility(View.VISIBLE);
            txt_display.setText("No Images to display...");
        }else {
            imageView.setVisibility(View.VISIBLE);
            imageView_share.setVisibility(View.VISIBLE);
            imageView_delete.setVisibility(View.VISIBLE);
        }

        Log.e("TAG", "onCreate: "+position );

        // The lambdas below read viewPager only when clicked, which happens after it is assigned
        // further down.
        imageView_share.setOnClickListener(v -> new AlertDialog.Builder(ABFViewPagerAct.this)
                .setMessage("Gif Image can't be shared with some social networking app's. Do you want to share with other app's")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    // Shares whichever page is visible at the moment of confirming, not the page
                    // open at start-up.
                    int index =    viewPager.getCurrentItem();
                    String path = imagesAL.get(index);

                    Log.d(TAG, "onClick:123 "+path + "  and "+imagesAL.get(index));
                    Uri uri = Uri.fromFile(new File(path));
                    Log.d(TAG, "onClick: uri"+uri);

                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // Adds a caption with the app name and a store link built from this package's
                    // name.
                    share.putExtra(
                            Intent.EXTRA_TEXT,
                            "\n\n(Shared via - " + getResources().getString(R.string.app_name) + ")\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());

                    startActivity(Intent.createChooser(share, "Select"));
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show());

        // Deletes the visible page's file, then drops its path and rebuilds the pager at the same
        // index.
        imageView_delete.setOnClickListener(v -> new AlertDialog.Builder(ABFViewPagerAct.this)
                .setMessage(getResources().getString(R.string.delete_msg))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    int index =    viewPager.getCurrentItem();
                    String path= imagesAL.get(index);
                    Log.d(TAG, "onClick: "+path);

                    // An image whose file could not be removed stays listed, and the user is told.
                    boolean deleted =deleteFileFromStorage(path);
                    if (!deleted) {
                        Toast.makeText(ABFViewPagerAct.this, "Image could not be deleted", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Removes by value, so the first entry equal to the path is dropped.
                    imagesAL.remove(path);
                    // Notifies the old adapter before it is replaced in updateViewPager.
                    imagesadapter.notifyDataSetChanged();
                    // Example: deleting page 1 of three leaves two paths, and page 1 now shows
                    // what was page 2.
                    position = index;
                    updateViewPager();

                    // Closes the gallery once the last image is gone, since there is nothing left
                    // to page through.
                    if( imagesAL.size()<=0){
                        finish();
                    }else {
                        Log.d(TAG, "onClick: "+deleted);
                        dialog.dismiss();
                        Log.d("TAG", "onClick: ");
                    }
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                })
                .show());


        viewPager = findViewById(R.id.pager1);
        setShowActionBar(false);
        // Runs with position still 0, so the pager first lands on page 0 before the jump below.
        updateViewPager();

        // Defaults to the last image when the caller passes no index; with three paths the default
        // is 2.
        position = intent.getIntExtra("position", imagesAL.size()-1);
        viewPager.setCurrentItem(position);


    }

    private void updateViewPager() {
        imagesadapter = new ImagesAdapter();
        viewPager.setAdapter(imagesadapter);
        // Returns to position: the index read from the intent at start-up, or after a delete the
        // deleted page's index, which now holds its neighbour.
        viewPager.setCurrentItem(position);

    }

    /**
     * True hides the toolbar row and false shows it, so the name reads opposite to its effect.
     */
    private void setShowActionBar(boolean showActionBar) {
        if (showActionBar) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false when the file could not be removed, which makes the delete dialog keep the
     * path listed.
     */
    private boolean deleteFileFromStorage(String path) {
        File f = new File(path);
        return f.delete();
    }

    class ImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the live list size, so removals are reflected once the pager is notified or
            // rebuilt.
            Log.d(TAG, "getCount: " + imagesAL.size());
            return imagesAL.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d(TAG, "instantiateItem: ");
            // A GIF-capable view, so animated files play as well as still images.
            GifImageView imageView = new GifImageView(getApplicationContext());
            String filepath = imagesAL.get(position);
            Log.d(TAG, "instantiateItem: filepath" + filepath);
            imageView.setImageURI(Uri.fromFile(new File(filepath)));

            // Every created page re-installs this listener, which hides the arrow hint on its
            // first touch; returning false leaves the touch unconsumed.
            ABFViewPagerAct.this.imageView.setOnTouchListener((v, event) -> {
                ABFViewPagerAct.this.imageView.setVisibility(View.INVISIBLE);
                return false;
            });
            container.addView(imageView);
            // Tapping any page flips the toolbar between shown and hidden.
            imageView.setOnClickListener(v -> {
                showActionBar = !showActionBar;
                setShowActionBar(showActionBar);
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself is the key returned by instantiateItem, so it is removed
            // directly.
            container.removeView((GifImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the view itself as the page key.
            return view == object;
        }
    }
}
