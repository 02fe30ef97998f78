package com.StickerView;

import android.content.Context;

/** Holds the context and converts the sticker frame sizes from dp to pixels. */
public class StickerHelper {
    private final Context context;
    private final float density;

    public StickerHelper(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public Context getContext() {
        return context;
    }

    public float dpToPx(float dp) {
        return dp * density;
    }

    public float getHandleRadius() {
        return dpToPx(10);
    }
}
