/*
 * Base for items that StickerView draws. A subclass supplies the drawable, and each sticker keeps
 * one matrix that maps its intrinsic-size box into view coordinates. Drawing, corner and centre
 * lookup, scale reading and hit testing all go through that matrix, so any change to it moves all
 * of them together.
 */
package com.StickerView;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/** An item drawn by StickerView, placed by its own matrix (translate, scale, rotate). */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    public abstract Drawable getDrawable();

    public int getWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    public int getHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Copies the values in, so later changes to m do not move the sticker.
     */
    public void setMatrix(Matrix m) {
        matrix.set(m);
    }

    public void draw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Bounds are reset at intrinsic size on every draw, and the matrix alone places, scales
        // and rotates the drawable.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    /** Corners in view coordinates: top-left, top-right, bottom-right, bottom-left (x, y pairs). */
    public float[] getCorners() {
        float w = getWidth();
        float h = getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    public PointF getMappedCenter() {
        float[] pt = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pt);
        return new PointF(pt[0], pt[1]);
    }

    /** Current scale factor of the matrix (ignoring rotation). */
    public float getCurrentScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        // Length of the matrix's first column: for scale s and rotation θ, MSCALE_X is s·cosθ and
        // MSKEW_Y is s·sinθ, so s = 2 at 30° gives hypot(1.73, 1) = 2.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero cannot be inverted, and then no point counts as a hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        // The inverse maps the touch back into the drawable's own box, so rotated or scaled
        // stickers are hit-tested against their true outline.
        return pt[0] >= 0 && pt[0] <= getWidth() && pt[1] >= 0 && pt[1] <= getHeight();
    }
}
