package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.wrappers.Wrappers;

public class b
{
  public static boolean isPackageSide()
  {
    return false;
  }
  
  @TargetApi(12)
  public static boolean isPackageStopped(Context context, String packageName)
  {
    boolean bool = false;
    // isPackageSide() always returns false, so the package-name clause never excludes anything and
    // the check depends only on the platform version.
    if (PlatformVersion.isAtLeastHoneycombMR1() && (!"com.google.android.gms".equals(packageName) || !isPackageSide()))
    {
      // An unknown package throws NameNotFoundException and the result stays false.
      try
      {
        if ((Wrappers.packageManager(context).getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
          bool = true;
        }
      }
      catch (PackageManager.NameNotFoundException e) {}
    }
    return bool;
  }
}
