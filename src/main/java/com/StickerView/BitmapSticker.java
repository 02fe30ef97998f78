package com.StickerView;

import android.graphics.drawable.Drawable;

/** A sticker showing a drawable, normally a BitmapDrawable. */
public class BitmapSticker extends Sticker {
    private final Drawable drawable;

    public BitmapSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
