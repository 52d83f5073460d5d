/*
 * Puts a 300 by 200 bitmap into the cake composing screen, finds its MultiTouchView and feeds it
 * hand-built MotionEvents. It checks the matrix after a drag, after a two-finger pinch and after
 * lifting one finger. Each check reads all nine matrix values, so any stray rotation or skew also
 * fails. The steps build on one another: the scale acts on the drag before it, and the last drag
 * acts on the scaled result.
 */
package com.prilavan.happybirthday.animatedframe.mutitouchtut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.prilavan.happybirthday.animatedframe.R;
import com.prilavan.happybirthday.animatedframe.cakeFrames.CFHomeActivity;
import com.prilavan.happybirthday.animatedframe.cakeFrames.CFSelectedImageAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The composing screen's photo: one finger drags it, two fingers pinch-scale it. */
@RunWith(RobolectricTestRunner.class)
public class MultiTouchViewTest {

    private MultiTouchView view;

    @Test
    public void oneFingerDragsAndTwoFingersScale() {
        CFHomeActivity.bitmap1 = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        view = Robolectric.setupActivity(CFSelectedImageAct.class).findViewById(R.id.multitouchview_selectedImage);
        // Same instance, so the screen hands the static bitmap to the view without copying it.
        assertSame(CFHomeActivity.bitmap1, view.bitmap);

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // From (10,10) to (40,30) translates by (30,20) at scale 1.
        touch(MotionEvent.ACTION_MOVE, 40, 30);
        assertMatrix(1, 30, 20);

        // The action carries pointer index 1 in its index bits: a second finger lands at (140,30)
        // while the first stays at (40,30), so the spacing is 100.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 30, 140, 30);
        // The spacing grows from 100 to 200, giving scale 2. The translation 30 becomes 2·30 − 140
        // = −80, and 20 becomes 2·20 − 30 = 10.
        touch(MotionEvent.ACTION_MOVE, 40, 30, 240, 30);
        // doubled about the fingers' midpoint (140, 30)
        assertMatrix(2, 2 * 30 - 140, 2 * 20 - 30);

        // the finger that stays drags on from where it is, without a jump
        touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 30, 240, 30);
        // Pointer 1 is lifted, so pointer 0 at (40,30) becomes the last position; moving to
        // (50,30) adds an unscaled 10 to x, because postTranslate works in view coordinates.
        touch(MotionEvent.ACTION_MOVE, 50, 30);
        assertMatrix(2, 2 * 30 - 140 + 10, 2 * 20 - 30);
    }

    private void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Each pointer id equals its index, so getX(i) reads the i-th coordinate pair.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The arguments after the coordinates are meta state 0, button state 0, x and y precision
        // 1, device id 0, edge flags 0, source 0 and flags 0; dispatchTouchEvent routes the event
        // to the view's onTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void assertMatrix(float scale, float dx, float dy) {
        float[] values = new float[9];
        view.matrix.getValues(values);
        // Row-major 3 by 3 affine values: scale on the diagonal, translation in the third column,
        // and each value may differ by up to 0.001.
        assertArrayEquals(new float[]{scale, 0, dx, 0, scale, dy, 0, 0, 1}, values, 0.001f);
    }
}
