package com.prilavan.happybirthday.animatedframe.animFrames;

import static com.prilavan.happybirthday.animatedframe.Host.answer;
import static com.prilavan.happybirthday.animatedframe.Host.assertStarted;
import static com.prilavan.happybirthday.animatedframe.Host.click;
import static com.prilavan.happybirthday.animatedframe.Host.frameOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prilavan.happybirthday.animatedframe.Host;
import com.prilavan.happybirthday.animatedframe.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The animated frames, from the home screen to the saved gallery. */
@RunWith(RobolectricTestRunner.class)
public class AnimatedFramesTest {

    private final File folder = new File(Environment.getExternalStorageDirectory(), "Animated Birthday Frames");
    private ActivityController<ABFSelectedImageAct> editor;
    private ABFSelectedImageAct selected;

    @After
    public void stopPreview() {
        if (selected != null) selected.runGifImagesAsync = false;
    }

    private ABFSelectedImageAct compose(int position) {
        ABFHomeActivity.bitmap1 = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent().putExtra("position", position);
        editor = Robolectric.buildActivity(ABFSelectedImageAct.class, intent).setup();
        return selected = editor.get();
    }

    @Test
    public void galleryPhotoIsHalvedAndTurned() {
        ABFHomeActivity home = Robolectric.setupActivity(ABFHomeActivity.class);
        Uri picked = Host.picture(4000, 3000, 90);
        ShadowActivity.IntentForResult pick = click(home, R.id.btn_gallery_id);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(101, pick.requestCode);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(750, ABFHomeActivity.bitmap1.getWidth());
        assertEquals(1000, ABFHomeActivity.bitmap1.getHeight());
        assertStarted(home, ABFSelectedImageAct.class);
    }

    @Test
    public void smallUnturnedPhotoKeepsItsSize() {
        ABFHomeActivity home = Robolectric.setupActivity(ABFHomeActivity.class);
        Uri picked = Host.picture(800, 600, 0);
        shadowOf(home).receiveResult(click(home, R.id.btn_gallery_id).intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(800, ABFHomeActivity.bitmap1.getWidth());
        assertEquals(600, ABFHomeActivity.bitmap1.getHeight());
    }

    @Test
    public void cameraPhotoIsReadFromItsOutputUriWithOrWithoutData() throws Exception {
        Host.forgetFileProviderRoots();
        ABFHomeActivity home = Robolectric.setupActivity(ABFHomeActivity.class);
        for (Intent data : Arrays.asList(new Intent(), null)) {
            ShadowActivity.IntentForResult capture = click(home, R.id.btn_camera_id);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
            Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content://com.prilavan.happybirthday.animatedframe.provider/external_files/MyPhoto.jpg", output.toString());
            ShadowBitmapFactory.provideWidthAndHeightHints(output, 2000, 1600);
            ABFHomeActivity.bitmap1 = null;
            shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, data);
            assertEquals(1000, ABFHomeActivity.bitmap1.getWidth());
            assertStarted(home, ABFSelectedImageAct.class);
        }
    }

    @Test
    public void galleryPickAfterCameraUseKeepsThePickedPhoto() throws Exception {
        Host.forgetFileProviderRoots();
        ABFHomeActivity home = Robolectric.setupActivity(ABFHomeActivity.class);
        shadowOf(home).receiveResult(click(home, R.id.btn_camera_id).intent, Activity.RESULT_OK, null);
        assertStarted(home, ABFSelectedImageAct.class);
        Uri picked = Host.picture(400, 300, 0);
        shadowOf(home).receiveResult(click(home, R.id.btn_gallery_id).intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(400, ABFHomeActivity.bitmap1.getWidth());
        assertStarted(home, ABFSelectedImageAct.class);
    }

    @Test
    public void gridTapOpensThatFrame() {
        ABFGridAct grid = Robolectric.setupActivity(ABFGridAct.class);
        RecyclerView list = grid.findViewById(R.id.recycler_grid);
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent next = shadowOf(grid).getNextStartedActivity();
        selected = Robolectric.buildActivity(ABFSelectedImageAct.class, next).setup().get();
        assertEquals(R.drawable.frame5, frameOf(selected));
    }

    @Test
    public void previewSwapsTheFrameVariantsAndSelectOpensTheGrid() throws Exception {
        compose(2);
        assertEquals(R.drawable.frame3, frameOf(selected));
        Host.waitFor(() -> frameOf(selected) == R.drawable.frame33);
        Host.waitFor(() -> frameOf(selected) == R.drawable.frame3);
        selected.findViewById(R.id.select_btn).performClick();
        assertStarted(selected, ABFGridAct.class);

        editor.destroy();
        Host.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().endsWith("RunGifImagesAsync")));
    }

    @Test
    @Config(shadows = Host.Scanner.class)
    public void saveWritesATwoFrameGifAndOpensTheGallery() throws Exception {
        Host.Scanner.lengths.clear();
        compose(0);
        selected.onOptionsItemSelected(new RoboMenuItem(R.id.gif));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        Host.waitFor(() -> shadowOf(selected).peekNextStartedActivity() != null);
        assertStarted(selected, ABFViewPagerAct.class);
        assertFalse(progress.isShowing());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("Animated Birthday Frames_\\d\\d\\w+\\d{4}_\\d{6}\\.gif"));
        String gif = new String(Files.readAllBytes(saved[0].toPath()), "ISO-8859-1");
        assertTrue(gif.startsWith("GIF89a"));
        assertEquals(Arrays.asList(saved[0].length()), Host.Scanner.lengths);
        // one graphic control extension a frame
        assertEquals(3, gif.split("\u0021\u00f9\u0004", -1).length);
    }

    @Test
    public void savedGalleryTogglesSharesAndDeletesUntilEmpty() throws Exception {
        folder.mkdirs();
        for (String name : new String[]{"a.gif", "b.gif"}) {
            Files.copy(RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.frame1), new File(folder, name).toPath());
        }
        String[] names = folder.list();
        ABFViewPagerAct viewer = Robolectric.setupActivity(ABFViewPagerAct.class);
        ViewPager pager = viewer.findViewById(R.id.pager1);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());

        View toolbar = viewer.findViewById(R.id.linear_toolbar);
        pager.getChildAt(0).performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        pager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        viewer.findViewById(R.id.imageView_share).performClick();
        answer(true);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(folder, names[1])), send.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.imageview_delete).performClick();
        answer(false);
        assertEquals(2, folder.list().length);

        viewer.findViewById(R.id.imageview_delete).performClick();
        answer(true);
        assertArrayEquals(new String[]{names[0]}, folder.list());
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.imageview_delete).performClick();
        answer(true);
        assertEquals(0, folder.list().length);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void emptyFolderSaysSo() {
        ABFViewPagerAct viewer = Robolectric.setupActivity(ABFViewPagerAct.class);
        TextView text = viewer.findViewById(R.id.txt_no_img_id);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("No Images to display...", text.getText().toString());
    }
}
