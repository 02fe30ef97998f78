package com.Share;

import android.content.res.Resources;

public class DisplayUtil {

    /** Side of a square app icon: a quarter of the screen width. */
    public static int getImageSize() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 4;
    }
}
