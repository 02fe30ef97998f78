package com.StickerView;

import android.content.Context;

/** Converts the sticker frame sizes from dp to pixels. */
public class StickerHelper {
    private final float density;

    public StickerHelper(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public float dpToPx(float dp) {
        return dp * density;
    }

    public float getHandleRadius() {
        return dpToPx(10);
    }
}
