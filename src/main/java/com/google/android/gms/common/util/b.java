package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.c.no;

public class b
{
  public static boolean a()
  {
    return false;
  }
  
  @TargetApi(12)
  public static boolean a(Context paramContext, String paramString)
  {
    boolean bool = false;
    // a() always returns false, so the package-name clause never excludes anything and the check
    // depends only on l.b().
    if (l.b() && (!"com.google.android.gms".equals(paramString) || !a()))
    {
      // An unknown package throws NameNotFoundException and the result stays false.
      try
      {
        // 0x200000 is ApplicationInfo.FLAG_STOPPED
        if ((no.b(paramContext).a(paramString, 0).flags & 0x200000) != 0) {
          bool = true;
        }
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException) {}
    }
    return bool;
  }
}
