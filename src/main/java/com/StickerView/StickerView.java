/*
 * Keeps an ordered list of stickers drawn over the layout's content, with the last one on top, and
 * marks one as current. On the current sticker, a tap on the top-left handle deletes it, while
 * dragging the bottom-right handle or pinching with two fingers scales it about its centre. A drag
 * on any sticker selects and moves it. Each gesture snapshots the matrix into startMatrix and
 * rebuilds from it on every move, so errors do not build up, and the listener is called when a
 * gesture ends. Locking hides the frame and ignores touches.
 */
package com.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws stickers over its content. The current sticker gets a frame with a delete handle at the
 * top-left and a zoom handle at the bottom-right. Stickers are drawn, not added as child views.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);
    }

    /**
     * Gesture modes are chosen on the first or second finger down and decide what ACTION_MOVE and
     * ACTION_UP do.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_HANDLE = 2;
    private static final int PINCH = 3;
    private static final int DELETE_HANDLE = 4;

    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Stickers added before the view had a size wait here and are centred when onSizeChanged
     * reports one.
     */
    private final List<Sticker> pendingCentre = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The current sticker's matrix when the gesture began; each move resets to it and applies the
     * whole offset or factor since the start.
     */
    private final Matrix startMatrix = new Matrix();
    private final float handleRadius;
    private final int touchSlop;
    private Sticker current;
    private boolean locked;
    private OnStickerOperationListener listener;
    private int mode = NONE;
    /**
     * Set once the finger travels past touchSlop from the down point; it tells a tap from a drag,
     * and a delete tap from a slide off the handle.
     */
    private boolean moved;
    private float downX;
    private float downY;
    /**
     * Distance at gesture start, from the centre to the zoom-handle finger or between the two
     * pinch fingers; the scale factor is the current distance divided by this one.
     */
    private float startDist;
    /**
     * The sticker's mapped centre at gesture start, the fixed point that scaling happens around.
     */
    private PointF centre = new PointF();

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        StickerHelper helper = new StickerHelper(context);
        handleRadius = helper.getHandleRadius();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(helper.dpToPx(1.5f));
        handlePaint.setColor(Color.WHITE);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * The new sticker becomes current and is drawn on top of the others.
     */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        // Centring needs the view's size, which is 0 before layout, so until then the sticker
        // waits in pendingCentre.
        if (getWidth() > 0 && getHeight() > 0) {
            centre(sticker);
        } else {
            pendingCentre.add(sticker);
        }
        current = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Swaps the current (or last) sticker for the new one, keeping its place and width. */
    public boolean replace(Sticker sticker) {
        // Falls back to the topmost sticker when none is selected, and replaces nothing when there
        // are no stickers.
        Sticker old = current != null ? current : stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
        if (old == null) {
            return false;
        }
        // This scale makes the new sticker as wide as the old one in the old one's units: an old
        // width of 200 and a new width of 100 give 2. A new drawable of zero width keeps a scale
        // of 1.
        float scale = sticker.getWidth() > 0 ? (float) old.getWidth() / sticker.getWidth() : 1f;
        Matrix m = new Matrix(old.getMatrix());
        // The pre-operations act in the sticker's own space before the old matrix, scaling first
        // and then shifting by half the height difference to centre it vertically. For example, an
        // old height of 100 and a new height of 80 at scale 2 (160) give a shift of -30.
        m.preTranslate(0, (old.getHeight() - sticker.getHeight() * scale) / 2f);
        m.preScale(scale, scale);
        sticker.setMatrix(m);
        stickers.set(stickers.indexOf(old), sticker);
        // If the old sticker was still waiting to be centred, the new one takes its place and is
        // centred on first layout.
        if (pendingCentre.remove(old)) {
            pendingCentre.add(sticker);
        }
        if (current == old) {
            current = sticker;
        }
        invalidate();
        return true;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void clearSelection() {
        current = null;
        invalidate();
    }

    private void centre(Sticker sticker) {
        float w = Math.max(sticker.getWidth(), 1);
        float h = Math.max(sticker.getHeight(), 1);
        // Shrinks a sticker to fit the view but never enlarges it: a 2000×500 drawable in a
        // 1000×800 view gets min(1, 0.5, 1.6) = 0.5 and offsets of (0, 275).
        float scale = Math.min(1f, Math.min(getWidth() / w, getHeight() / h));
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
        sticker.setMatrix(m);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height leaves pending stickers waiting for a later size change.
        if (w > 0 && h > 0) {
            for (Sticker sticker : pendingCentre) {
                centre(sticker);
            }
            pendingCentre.clear();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Stickers are drawn after the child views, so they appear over the content.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The frame joins corners in the order 0→1→2→3→0, and handles sit on corner 0 (delete) and
        // corner 2 (zoom).
        if (current != null && !locked) {
            float[] c = current.getCorners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(c[i * 2], c[i * 2 + 1], c[j * 2], c[j * 2 + 1], framePaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        }
    }

    private boolean nearCorner(float x, float y, int corner) {
        float[] c = current.getCorners();
        // A handle's touch area is 1.5 times the drawn radius, so 15 dp around the 10 dp circle.
        return Math.hypot(x - c[corner * 2], y - c[corner * 2 + 1]) <= handleRadius * 1.5f;
    }

    private Sticker findSticker(float x, float y) {
        // Searches from the end of the list, so where stickers overlap the one drawn on top wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /** Scales the current sticker from startMatrix around its centre, not below the handle size. */
    private void scaleCurrent(float factor) {
        current.getMatrix().set(startMatrix);
        // min is the factor that would shrink the sticker's width to two handle radii, using the
        // start scale because the matrix was just reset. At density 1 a 200 px sticker at scale 1
        // gives 20/200 = 0.1, so a factor of 0.05 becomes 0.1.
        float min = handleRadius * 2 / (Math.max(current.getWidth(), 1) * current.getCurrentScale());
        current.getMatrix().postScale(Math.max(factor, min), Math.max(factor, min), centre.x, centre.y);
    }

    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while locked declines the gesture, so the touch goes elsewhere.
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                // Handles are checked before the sticker body and delete before zoom, so where
                // they overlap on a tiny sticker, delete wins.
                if (current != null && nearCorner(x, y, 0)) {
                    mode = DELETE_HANDLE;
                } else if (current != null && nearCorner(x, y, 2)) {
                    mode = ZOOM_HANDLE;
                    startMatrix.set(current.getMatrix());
                    centre = current.getMappedCenter();
                    startDist = (float) Math.hypot(x - centre.x, y - centre.y);
                } else {
                    // A down on empty space leaves current as it is, and ACTION_UP clears it only
                    // if the finger did not move.
                    Sticker touched = findSticker(x, y);
                    mode = touched != null ? DRAG : NONE;
                    if (touched != null) {
                        current = touched;
                        startMatrix.set(touched.getMatrix());
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns a drag or a zoom-handle gesture into a pinch starting from
                // the current matrix; a third finger does not restart it.
                if (current != null && event.getPointerCount() == 2 && mode != DELETE_HANDLE) {
                    mode = PINCH;
                    startMatrix.set(current.getMatrix());
                    centre = current.getMappedCenter();
                    startDist = spacing(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only the distance from the down point counts, and once moved is set it stays set
                // for the rest of the gesture.
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                // Until the slop is passed a drag does not move the sticker, so jitter during a
                // tap leaves it in place.
                if (mode == DRAG && moved) {
                    current.getMatrix().set(startMatrix);
                    current.getMatrix().postTranslate(x - downX, y - downY);
                } else if (mode == ZOOM_HANDLE && startDist > 0) {
                    scaleCurrent((float) Math.hypot(x - centre.x, y - centre.y) / startDist);
                } else if (mode == PINCH && startDist > 0 && event.getPointerCount() >= 2) {
                    scaleCurrent(spacing(event) / startDist);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // moved is forced to true so the final ACTION_UP is not treated as a tap that
                // clears the selection.
                if (mode == PINCH) {
                    mode = NONE;
                    moved = true;
                    if (listener != null) {
                        listener.onStickerZoomFinished(current);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                Sticker sticker = current;
                // Deletion happens only on release, and sliding past the slop away from the handle
                // cancels it.
                if (mode == DELETE_HANDLE && !moved) {
                    stickers.remove(sticker);
                    pendingCentre.remove(sticker);
                    current = null;
                    if (listener != null) {
                        listener.onStickerDeleted(sticker);
                    }
                } else if (mode == DRAG && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(sticker);
                    } else {
                        listener.onStickerClicked(sticker);
                    }
                } else if (mode == ZOOM_HANDLE && listener != null) {
                    listener.onStickerZoomFinished(sticker);
                } else if (mode == NONE && !moved) {
                    current = null;
                }
                mode = NONE;
                invalidate();
                return true;
            // A cancelled gesture calls no listener and keeps any move or scale already applied.
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
