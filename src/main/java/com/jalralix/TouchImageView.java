/*
 * Lets the user pinch-zoom an image between its laid-out size and four times that. On the first
 * pinch it switches to a matrix scale type, copying the image matrix the view already uses, and
 * then scales that matrix about the fingers' focus point. While zoomed it asks the parent not to
 * intercept touches.
 */
package com.jalralix;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that the user zooms with two fingers, between its own size and four times it. */
public class TouchImageView extends ImageView {
    private Matrix zoomMatrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the total zoom to 1–4 and turns it back into a step: at 3.5, a gesture
                // factor of 1.5 would give 5.25, so the step becomes 4/3.5 ≈ 1.14.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                // Copying the current image matrix first keeps the picture where the previous
                // scale type placed it, so it does not jump.
                if (getScaleType() != ScaleType.MATRIX) {
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While zoomed in, keep a swipe from turning the pager's page.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Every touch is consumed, but only the pinch is acted on.
        return true;
    }
}
