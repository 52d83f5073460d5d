/*
 * Holds a bitmap and a transform matrix that onDraw applies on every draw, while onTouchEvent
 * edits that matrix from gestures and asks for a redraw. One pointer moves the image by its change
 * since the last recorded position. Two pointers scale it by the ratio of their current spacing to
 * their last spacing, about their midpoint. lastX, lastY and lastSpacing carry state between
 * events, so a DOWN or POINTER_DOWN must come before the MOVEs that read them.
 */
package com.prilavan.happybirthday.animatedframe.mutitouchtut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one bitmap: one finger drags it, two fingers pinch-scale it about their midpoint. A null
 * bitmap draws nothing.
 */
public class MultiTouchView extends View {

    Bitmap bitmap;
    /**
     * Accumulates every drag and scale since the last setPinchWidget; final, so the matrix onDraw
     * uses is never swapped for another.
     */
    final Matrix matrix = new Matrix();
    private float lastX, lastY, lastSpacing;

    public MultiTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resetting the matrix makes a new picture start unscaled at the view's top-left corner.
     */
    public void setPinchWidget(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays carries on the drag from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float spacing = spacing(event);
                    // The ratio is against the previous move, not the gesture's start, so scales
                    // compound through postScale: spacing 100 then 150 then 200 gives 1.5 then
                    // about 1.333, which is 2 overall.
                    float scale = spacing / lastSpacing;
                    // postScale applies after all earlier drags, in view coordinates, so the fixed
                    // point is where the fingers are on screen.
                    matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpacing = spacing;
                } else {
                    // Only the first pointer counts here; the delta is measured from the position
                    // saved by the last DOWN, POINTER_UP or single-finger MOVE.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
        }
        // Returning true claims the whole gesture, so the later MOVE and UP events keep arriving
        // at this view.
        return true;
    }

    /**
     * Uses pointers 0 and 1 only, so a third finger has no effect on the spacing.
     */
    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
