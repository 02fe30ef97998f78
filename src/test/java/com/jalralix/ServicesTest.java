/*
 * Covers code outside the screens: opening a OneSignal notification, the interstitial ad held by
 * MainApplication, and isPackageStopped. A notification with a launch URL starts an ACTION_VIEW
 * intent in a new task. It starts nothing when the URL is null or when no activity answers it.
 * Packages are registered with the shadow PackageManager with chosen ApplicationInfo flags, and
 * then isPackageStopped is called for them.
 */
package com.jalralix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;

import com.Share.AppState;
import com.google.android.gms.common.util.b;
import com.model.CakeImage;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ServicesTest extends AppCase {

    @Test
    public void openedNotificationOpensItsLaunchUrl() {
        OneSignal.open(new OSNotificationOpenResult("https://example.com/news", "ic_stat"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());
        // The new-task flag is needed because an activity is started from the application context.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void notificationWithoutLaunchUrlOrViewerOpensNothing() {
        OneSignal.open(new OSNotificationOpenResult(null, "ic_stat"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // checkActivities(true) makes the shadow start only intents that some activity resolves.
        // With none registered for the URL, the second open starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        OneSignal.open(new OSNotificationOpenResult("https://example.com/news", "ic_stat"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void cakeScreenLoadsInterstitialAndTapGoesStraightOn() throws InterruptedException {
        CakeImage cake = new CakeImage();
        cake.setImage("http://api.birthdaycake.example/art_work/pictures/3/cake2.png");
        // One cake is added directly, so the grid has a row without a fetch.
        AppState.cakeImages.add(cake);
        CakeActivity a = start(CakeActivity.class);
        assertNotNull(MainApplication.getInstance().interstitialAd);
        // showInterstitial returns false here, so tapping a cake goes straight to HomeActivity.
        assertFalse(MainApplication.getInstance().showInterstitial());
        RecyclerView grid = a.findViewById(R.id.rcv_cake_images);
        pumpUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.iv_cake_image).performClick();
        assertEquals("HomeActivity", nextName(a));
        assertEquals(cake.getImage(), AppState.imageUrl);
    }

    /**
     * Registers a package whose ApplicationInfo carries the given flags.
     */
    private static void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void stoppedCheckIsTrueOnlyForStoppedPackage() {
        // The same check is run on two packages that differ only in FLAG_STOPPED.
        install("com.example.stopped", ApplicationInfo.FLAG_STOPPED);
        install("com.example.running", 0);
        assertTrue(b.isPackageStopped(app(), "com.example.stopped"));
        assertFalse(b.isPackageStopped(app(), "com.example.running"));
    }

    @Test
    public void stoppedCheckIsFalseForUnknownPackage() {
        // A package that was never installed gives false rather than an error.
        assertFalse(b.isPackageStopped(app(), "com.example.unknown"));
    }
}
