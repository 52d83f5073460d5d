/*
 * Drives the cake-frame screens end to end. The home screen asks for storage permission and still
 * works after a denial. Gallery and camera results become CFHomeActivity.bitmap1 and open the
 * composing screen. The grid opens the tapped cake, and saving writes a JPEG into the Birthday
 * Cake Frames folder and opens the saved gallery, which shares and deletes. Screens hand the photo
 * on through the static bitmap1, so a test sets it before starting a screen that reads it.
 */
package com.prilavan.happybirthday.animatedframe.cakeFrames;

import static com.prilavan.happybirthday.animatedframe.Host.answer;
import static com.prilavan.happybirthday.animatedframe.Host.assertStarted;
import static com.prilavan.happybirthday.animatedframe.Host.click;
import static com.prilavan.happybirthday.animatedframe.Host.frameOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prilavan.happybirthday.animatedframe.Host;
import com.prilavan.happybirthday.animatedframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The cake frames, from the home screen to the saved gallery. */
@RunWith(RobolectricTestRunner.class)
public class CakeFramesTest {

    /**
     * The only permission the home screen is expected to request, compared as a whole array.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The folder that saving writes to and that the saved gallery lists.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Birthday Cake Frames");

    @Test
    public void homeAsksForStorageAndItsButtonsWorkAfterADenial() {
        CFHomeActivity home = Robolectric.setupActivity(CFHomeActivity.class);
        assertArrayEquals(STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Passes the denial straight back with request code 112; the toast checked next shows the
        // screen handled it.
        home.onRequestPermissionsResult(112, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("permissions", ShadowToast.getTextOfLatestToast());

        // The asserted height of 750 is the 3000 side cut to a quarter, which becomes the height
        // because the 270-degree turn swaps width and height.
        Uri picked = Host.picture(3000, 4000, 270);
        shadowOf(home).receiveResult(click(home, R.id.btn_gallery_id).intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(750, CFHomeActivity.bitmap1.getHeight());
        assertStarted(home, CFSelectedImageAct.class);
        // The saved-gallery button also works while the permission stays denied.
        home.findViewById(R.id.btn_camera_saved).performClick();
        assertStarted(home, CFViewPagerAct.class);

        // With storage granted, a new home screen requests nothing, so the request seen above
        // happens only when the grant is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        assertNull(shadowOf(Robolectric.setupActivity(CFHomeActivity.class)).getLastRequestedPermission());
    }

    @Test
    public void cameraResultWithoutDataReadsTheOutputFile() throws Exception {
        // Cleared before the home screen builds the camera uri, so the uri resolves inside this
        // test's storage folder.
        Host.forgetFileProviderRoots();
        CFHomeActivity home = Robolectric.setupActivity(CFHomeActivity.class);
        ShadowActivity.IntentForResult capture = click(home, R.id.btn_camera_id);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The uri uses the app's provider authority, the external_files path and a fixed file
        // name, so every capture targets the same file.
        assertEquals("content://com.prilavan.happybirthday.animatedframe.provider/external_files/MyPhoto.jpg", output.toString());
        ShadowBitmapFactory.provideWidthAndHeightHints(output, 640, 480);
        // The result carries no data, so the picture must come from the output uri rather than
        // from the result intent.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // A 640 by 480 picture keeps its width, so one this small is not scaled down.
        assertEquals(640, CFHomeActivity.bitmap1.getWidth());
        assertStarted(home, CFSelectedImageAct.class);
    }

    @Test
    public void gridTapOpensThatCake() {
        CFGridAct grid = Robolectric.setupActivity(CFGridAct.class);
        RecyclerView list = grid.findViewById(R.id.recycler_grid);
        // Ten cakes laid out in two columns.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Position 3 is the fourth item, so it is expected to open c4.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(R.drawable.c4, frameOf(Robolectric.buildActivity(CFSelectedImageAct.class, next).setup().get()));
    }

    @Test
    @Config(shadows = Host.Scanner.class)
    public void saveWritesAJpegAndOpensTheGallery() throws Exception {
        Host.Scanner.lengths.clear();
        // The composing screen reads its photo from this static, so the photo is set before the
        // screen starts.
        CFHomeActivity.bitmap1 = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        CFSelectedImageAct selected = Robolectric.setupActivity(CFSelectedImageAct.class);
        selected.findViewById(R.id.select_btn).performClick();
        assertStarted(selected, CFGridAct.class);

        // Saving is the menu item with id gif even though it writes a JPEG; the item is passed in
        // directly instead of through an inflated menu.
        selected.onOptionsItemSelected(new RoboMenuItem(R.id.gif));
        // The save finishes in the background. peek leaves the intent queued so assertStarted can
        // still consume it.
        Host.waitFor(() -> shadowOf(selected).peekNextStartedActivity() != null);
        assertStarted(selected, CFViewPagerAct.class);
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The file name must be the folder name, an underscore, a date-and-time stamp and .jpg;
        // the pattern fixes only the stamp's shape: two digits, word characters, four digits, an
        // underscore, then six digits.
        assertTrue(saved[0].getName(), saved[0].getName().matches("Birthday Cake Frames_\\d\\d\\w+\\d{4}_\\d{6}\\.jpg"));
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // Exactly one scan was requested, and its recorded length equals the final file size, so
        // the scan came after the file was fully written.
        assertEquals(Arrays.asList(saved[0].length()), Host.Scanner.lengths);
    }

    @Test
    public void savedGallerySharesThenDeletesTheLastAndCloses() throws Exception {
        folder.mkdirs();
        File only = new File(folder, "cake.jpg");
        // Copies a drawable resource in as the only saved picture.
        Files.copy(RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.c1), only.toPath());
        CFViewPagerAct viewer = Robolectric.setupActivity(CFViewPagerAct.class);
        ViewPager pager = viewer.findViewById(R.id.pager1);
        // Tapping the picture hides the toolbar.
        pager.getChildAt(0).performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.linear_toolbar).getVisibility());

        viewer.findViewById(R.id.imageView_share).performClick();
        answer(true);
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share points at the saved file itself through a file uri.
        assertEquals(Uri.fromFile(only), send.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.imageview_delete).performClick();
        // Deleting the last picture empties the folder and closes the gallery.
        answer(true);
        assertEquals(0, folder.list().length);
        assertTrue(viewer.isFinishing());

        // A new gallery on the now empty folder shows the empty message.
        TextView empty = Robolectric.setupActivity(CFViewPagerAct.class).findViewById(R.id.txt_no_img_id);
        assertEquals("No Images to display...", empty.getText().toString());
    }

}
