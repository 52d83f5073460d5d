/*
 * Pages through every file in the "Birthday Cake Frames" folder, as returned by
 * CFSelectedImageAct.filestorage, showing one GifImageView per page. Share and delete buttons act
 * on the page being shown. imagesAL backs the adapter and both buttons, each of which uses
 * viewPager.getCurrentItem() as an index into it. After a delete the list shrinks, updateViewPager
 * rebuilds the adapter at the same index, and the activity finishes once the list is empty.
 */
package com.prilavan.happybirthday.animatedframe.cakeFrames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

public class CFViewPagerAct extends Activity
{
    ViewPager viewPager;
    ArrayList<String> imagesAL = new ArrayList<>();
    ImagesAdapter imagesadapter;
    private static final String TAG = "GalleryAct";
    /**
     * Index that updateViewPager shows; it is taken from the "position" extra and reset to the
     * deleted page's index after a delete.
     */
    int position;
    ImageView imageView,imageView_share,imageView_delete;
    /**
     * Toggled by taps on a page; true makes setShowActionBar hide linearLayout, false shows it.
     */
    boolean showActionBar = false;
    LinearLayout linearLayout;
    TextView txt_display;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpagergallery);

        txt_display = findViewById(R.id.txt_no_img_id);
        imageView = findViewById(R.id.imageview_arrows);
        linearLayout = findViewById(R.id.linear_toolbar);
        imageView_share = findViewById(R.id.imageView_share);
        imageView_delete = findViewById(R.id.imageview_delete);

        Intent intent = getIntent();
        imagesAL = CFSelectedImageAct.filestorage();

        Log.e("TAG", "onCreate: " + position);

        // With no files, only the no-images text is shown and the arrow, share and delete views
        // are left as the layout defines them.
        if (imagesAL.size() == 0)
        {
            txt_display.setVisibility(View.VISIBLE);
            txt_display.setText("No Images to display...");
        }else
            {
                imageView.setVisibility(View.VISIBLE);
                imageView_share.setVisibility(View.VISIBLE);
                imageView_delete.setVisibility(View.VISIBLE);
            }
            //share
        imageView_share.setOnClickListener(v ->
        {
            new AlertDialog.Builder(CFViewPagerAct.this).setMessage(R.string.gif_msg_note).setPositiveButton(android.R.string.yes, (dialog, which) ->
            {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/*");
                // The pager index doubles as the list index, since the adapter builds page i from
                // imagesAL.get(i).
                int currentItem = viewPager.getCurrentItem();

                String path = imagesAL.get(currentItem);

                Log.d(TAG, "onClick:123 " + path + "  and " + imagesAL.get(currentItem));
                Uri imageuri = Uri.fromFile(new File(path));
                Log.d(TAG, "onClick: uri" + imageuri);
                i.putExtra(Intent.EXTRA_STREAM, imageuri);
                // The shared text carries the app name and a store listing address built from
                // getPackageName().
                i.putExtra(Intent.EXTRA_TEXT, "\n" + "\n" + "(Shared via - " + getResources().getString(R.string.app_name) + ")" + "\n" + "\n" + "https://play.google.com/store/apps/details?" + "id=" + getPackageName());
                startActivity(Intent.createChooser(i, "Select"));
                dialog.dismiss();
            }).setNegativeButton(android.R.string.no, (dialog, which) ->
            {

            }).setIcon(android.R.drawable.ic_dialog_alert).show();
        });
        //delete

        imageView_delete.setOnClickListener(view ->
        {
            new AlertDialog.Builder(CFViewPagerAct.this)
                    .setMessage(getResources().getString(R.string.delete_msg))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Example: with the list [a, b, c] and page 1 deleted, the list
                            // becomes [a, c] and the pager reopens at index 1, now c. After
                            // deleting the last page, index 2 exceeds the new count, and ViewPager
                            // clamps setCurrentItem to the final page.
                            int currentItem = viewPager.getCurrentItem();
                            String pathToDelete = imagesAL.get(currentItem);
                            Log.d(TAG, "onClick: " + pathToDelete);
                            // A path whose file could not be removed stays listed, and the user
                            // is told.
                            boolean deleted = deleteFileFromStorage(pathToDelete);
                            if (!deleted) {
                                Toast.makeText(CFViewPagerAct.this, "Image could not be deleted", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // remove(Object) drops the first equal string; paths from one
                            // directory listing are unique, so it removes exactly the deleted
                            // file.
                            imagesAL.remove(pathToDelete);
                            imagesadapter.notifyDataSetChanged();
                            // Rebuilds the adapter and returns to the deleted page's index, which
                            // now holds its neighbour.
                            position = currentItem;
                            updateViewPager();

                            // Leaving the screen once the list is empty means no empty pager is
                            // shown.
                            if (imagesAL.size() <= 0)
                            {
                                finish();

                            } else {
                                Log.d(TAG, "onClick: " + deleted);
                                dialog.dismiss();
                                Log.d("TAG", "onClick: ");

                            }
                        }

                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which)
                {
                }
            }).show();
        });

        viewPager = findViewById(R.id.pager1);
        // Passing false makes the toolbar visible at start.
        setShowActionBar(false);
        updateViewPager();
        // This runs after updateViewPager, so the first adapter opens at 0 before the jump. With
        // no extra it defaults to the last index, e.g. 2 for three files.
        position = intent.getIntExtra("position", imagesAL.size() - 1);
        viewPager.setCurrentItem(position);
    }


    /**
     * Replacing the adapter drops every existing page and re-instantiates pages from the current
     * imagesAL, then moves to position.
     */
    final void updateViewPager()
    {
        imagesadapter = new ImagesAdapter();
        viewPager.setAdapter(imagesadapter);
        viewPager.setCurrentItem(position);
    }

    private void setShowActionBar(boolean showActionBar)
    {
        if (showActionBar) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);

        }
    }

    //adapter
    class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            Log.d(TAG, "getCount: " + imagesAL.size());
            // The count mirrors imagesAL, so ViewPager must be told through notifyDataSetChanged
            // or a new adapter whenever the list changes.
            return imagesAL.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d(TAG, "instantiateItem: ");
            GifImageView imageView = new GifImageView(getApplicationContext());
            String filepath = imagesAL.get(position);
            Log.d(TAG, "instantiateItem: filepath" + filepath);
            // Each page is decoded straight from its file path through a file URI.
            imageView.setImageURI(Uri.fromFile(new File(filepath)));
            // the swipe hint arrows hide on first touch
            CFViewPagerAct.this.imageView.setOnTouchListener((v, event) ->
            {
                CFViewPagerAct.this.imageView.setVisibility(View.INVISIBLE);
                return false;
            });
            container.addView(imageView);
            imageView.setOnClickListener(view ->
            {
                showActionBar = !showActionBar;
                setShowActionBar(showActionBar);
            });
            // The returned view is also the page key, which is why isViewFromObject compares by
            // identity and destroyItem casts it back to remove it.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((GifImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    final boolean deleteFileFromStorage(String path) {
        // File.delete reports failure, such as a missing file or denied permission, by returning
        // false rather than throwing.
        return new File(path).delete();
    }


}
