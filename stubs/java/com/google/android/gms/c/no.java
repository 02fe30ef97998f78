// Stand-in for a Play services package-manager wrapper.
package com.google.android.gms.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class no {
    private final Context context;

    private no(Context context) {
        this.context = context;
    }

    public static no b(Context context) {
        return new no(context);
    }

    public ApplicationInfo a(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }
}
