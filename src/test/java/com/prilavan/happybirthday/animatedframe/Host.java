/*
 * Test helpers that play what the device and the user provide under Robolectric. picture registers
 * a MediaStore provider and size hints, so the app's decode of a picked uri yields a bitmap of the
 * given size and its query returns the given orientation. Scanner is a shadow that records file
 * sizes instead of scanning. click, answer and assertStarted tap views and read the shadow
 * activity's queue of started intents. waitFor polls a condition while letting the main looper
 * run. Scanner.lengths is a plain static list, so tests clear it before relying on it.
 */
package com.prilavan.happybirthday.animatedframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The host's side of a test: a gallery that hands over a picture, the user's taps, and waiting for background work. */
public class Host {

    /** A picked picture of the given size whose MediaStore row gives the orientation. */
    public static Uri picture(int width, int height, int orientation) {
        // The row id is fixed, so every call returns the same uri.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // Makes Robolectric's BitmapFactory report these dimensions when it decodes from this uri.
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, width, height);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri u, String[] projection, String selection, String[] args, String order) {
                // The single row holds only the orientation, so it fits a query with exactly one
                // projected column; MatrixCursor.addRow throws if the row length differs from the
                // column count.
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{orientation});
                return cursor;
            }

            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues values) { return null; }
            @Override public int delete(Uri u, String selection, String[] args) { return 0; }
            @Override public int update(Uri u, ContentValues values, String selection, String[] args) { return 0; }
        });
        return uri;
    }

    /** The device's media scanner: notes how long each file is when the app asks for its scan. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        public static final List<Long> lengths = new ArrayList<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            // Records each file's size at the moment the scan is requested; the completion
            // callback is never called.
            for (String path : paths) lengths.add(new File(path).length());
        }
    }

    /** FileProvider keeps the storage roots it found for the process; the host gives each test a new storage folder. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Reads the library's private static field by reflection; if the field is renamed, this
        // throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Returns the next activity started for result after the tap, or null if the tap started none
     * that way.
     */
    public static ShadowActivity.IntentForResult click(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Taps yes or no on the dialog shown last. */
    public static void answer(boolean yes) {
        // button1 and button2 are the positive and negative buttons of an AlertDialog.
        ShadowDialog.getLatestDialog().findViewById(yes ? android.R.id.button1 : android.R.id.button2).performClick();
        // Idling runs the work the tap posted to the main thread before the test checks what it
        // did.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void assertStarted(Activity from, Class<?> screen) {
        // Consumes the next started intent, so repeated calls walk the starts in order; with
        // nothing started, this throws NullPointerException.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** The frame that lies over the photo on a composing screen. */
    public static int frameOf(Activity activity) {
        // Compares the resource the background drawable was created from, so frames are told apart
        // by id rather than by pixels.
        return shadowOf(activity.findViewById(R.id.image_selectedframe).getBackground()).getCreatedFromResId();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of a 50 ms sleep make the ten seconds; each round idles the looper so results
        // posted from background threads are delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the last round before the wait is reported as
        // failed.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
