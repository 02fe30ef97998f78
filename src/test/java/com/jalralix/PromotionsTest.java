/*
 * Covers the splash promotions screen and the full-screen ad. SplashHomeActivity fetches a promo
 * list and caches the raw JSON under splash_ad_data. It fills AppState.fullAds with each entry
 * whose package is not this app, with image data loaded. The start button opens a full-screen ad
 * and then HomeActivity, and it steps AppState.currentAdIndex through fullAds.
 * FullScreenAdActivity decodes a base64 image, links to the ad's store page, and finishes when
 * cancelled or when stopped and restarted.
 */
package com.jalralix;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Share.AppState;
import com.Share.PreferenceUtils;
import com.model.AdItem;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

public class PromotionsTest extends AppCase {

    /**
     * Shared setup that waits until the three promotions other than this app are loaded.
     */
    private SplashHomeActivity loaded() throws InterruptedException {
        SplashHomeActivity a = start(SplashHomeActivity.class);
        pumpUntil(() -> AppState.fullAds.size() == 3);
        return a;
    }

    @Test
    public void promoFeedFillsGridCachesAndLoadsFullImages() throws InterruptedException {
        SplashHomeActivity a = loaded();
        RecyclerView grid = a.findViewById(R.id.rv_load_ads);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Waits for three laid-out rows and for the first row's image to be set.
        pumpUntil(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_ad_image)).getDrawable() != null);
        View row = grid.getChildAt(0);
        assertEquals("Flower Cards", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_app_name).getVisibility());
        // The cached JSON still holds this app's own package, but no entry in fullAds does.
        assertTrue(PreferenceUtils.getString(a, "splash_ad_data").contains("\"com.jalralix\""));
        for (AdItem ad : AppState.fullAds) {
            assertNotEquals("com.jalralix", ad.getPackageName());
            assertFalse(ad.getImageData().isEmpty());
        }
        assertEquals("com.example.flowercards", AppState.fullAds.get(0).getPackageName());
        row.findViewById(R.id.iv_ad_image).performClick();
        // Tapping a promotion opens the market: link for its package.
        assertEquals("market://details?id=com.example.flowercards", next(a).getDataString());
    }

    @Test
    public void startOpensHomeThenPromotionsInTurn() throws InterruptedException {
        SplashHomeActivity a = loaded();
        // Example: ad_index 2 with three ads shows ad 2 first. The next press wraps to ad 0 and
        // leaves ad_index at 1.
        PreferenceUtils.putInt(a, "ad_index", 2);
        View startButton = a.findViewById(R.id.start);
        startButton.performClick();
        assertEquals("FullScreenAdActivity", nextName(a));
        assertEquals("HomeActivity", nextName(a));
        assertEquals(2, AppState.currentAdIndex);
        startButton.performClick();
        assertEquals("FullScreenAdActivity", nextName(a));
        assertEquals("HomeActivity", nextName(a));
        assertEquals(0, AppState.currentAdIndex);
        assertEquals(1, PreferenceUtils.getInt(a, "ad_index"));
    }

    /** Its button shakes in an endless loop, which Robolectric's stand-in animations would run forever. */
    @Test
    public void fullScreenAdShowsImageDownloadsAndCloses() {
        // Switched on only for this test and reset in finally, so later tests keep the default.
        ShadowView.setUseRealViewAnimations(true);
        try {
            fullScreenAd();
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    private void fullScreenAd() {
        // A known 30 by 20 JPEG is encoded as base64, so the shown width of 30 proves the decoded
        // image is used.
        Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        AdItem ad = new AdItem();
        ad.setPackageName("com.example.flowercards");
        ad.setFullImageBase64(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
        // Added to the shared list that FullScreenAdActivity reads.
        AppState.fullAds.add(ad);
        ActivityController<FullScreenAdActivity> c = Robolectric.buildActivity(FullScreenAdActivity.class).setup();
        FullScreenAdActivity a = c.get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.cock)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        a.findViewById(R.id.btn_download).performClick();
        assertEquals("market://details?id=com.example.flowercards", next(a).getDataString());
        // Download leaves the ad open; pausing, stopping and restarting it then finishes it.
        assertFalse(a.isFinishing());
        c.pause().stop().restart();
        assertTrue(a.isFinishing());
        // A second instance tests the cancel button.
        FullScreenAdActivity b = start(FullScreenAdActivity.class);
        b.findViewById(R.id.btn_cancel).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void backShowsExitDialog() throws InterruptedException {
        SplashHomeActivity a = loaded();
        // Back opens the exit dialog. Yes shows a full-screen ad, Rate opens this app's market
        // page, and No goes to the home screen and finishes.
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("FullScreenAdActivity", nextName(a));
        dialog.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=com.jalralix", next(a).getDataString());
        dialog.findViewById(R.id.btn_no).performClick();
        assertTrue(next(a).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(a.isFinishing());
    }

    @Test
    public void offlineShowsPanelAndCachedListThenRetryFetches() throws InterruptedException {
        String pic = "http://api.birthdaycake.example/art_work/pictures/12/cake1.png";
        // Seeds the cache with one entry, so the offline start has something to show.
        PreferenceUtils.putString(app(), "splash_ad_data", "{\"status\":\"1\",\"data\":[{\"app_link\":\"x\","
                + "\"thumb_image\":\"" + pic + "\",\"full_thumb_image\":\"" + pic
                + "\",\"package_name\":\"com.example.cached\",\"name\":\"Cached\"}]}");
        offline();
        SplashHomeActivity a = start(SplashHomeActivity.class);
        View panel = a.findViewById(R.id.ll_no_connection);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_ad_data).getVisibility());
        // Even offline, the cached entry reaches fullAds.
        pumpUntil(() -> AppState.fullAds.size() == 1);
        assertEquals("com.example.cached", AppState.fullAds.get(0).getPackageName());
        online();
        a.findViewById(R.id.tv_retry_start).performClick();
        // Once online, retry replaces it with the three fetched entries, hides the panel and sets
        // adsLoaded.
        pumpUntil(() -> AppState.fullAds.size() == 3);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rv_load_ads)).getAdapter().getItemCount());
        assertTrue(AppState.adsLoaded);
    }
}
