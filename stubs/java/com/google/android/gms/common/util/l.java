// Stand-in for a Play services version check.
package com.google.android.gms.common.util;

import android.os.Build;

public final class l {
    public static boolean b() {
        return Build.VERSION.SDK_INT >= 12;
    }
}
