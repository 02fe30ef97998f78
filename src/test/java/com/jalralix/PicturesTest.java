/*
 * Covers the picture grids. CakeActivity lists the cakes fetched on HomeActivity. Tapping a cake
 * stores its URL in AppState.imageUrl and starts HomeActivity. On MorePicsActivity, a tapped row
 * sets AppState.apiUrl and titleName for CakeMoreActivity, whose grid feeds HomeMoreActivity the
 * same way. Offline checks show that the cake list survives from an earlier fetch and that the
 * MorePics retry panel fetches again once online.
 */
package com.jalralix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Share.AppState;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PicturesTest extends AppCase {
    /**
     * The prefix of the picture URLs the feed is expected to return; a numbered folder follows it.
     */
    static final String PICS = "http://api.birthdaycake.example/art_work/pictures/";

    @Test
    public void cakeButtonListsCakesAndTapSetsBackground() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        // The list arrives asynchronously after start.
        pumpUntil(() -> AppState.cakeImages.size() == 4);
        home.findViewById(R.id.iv_cake).performClick();
        Intent intent = next(home);
        assertEquals(CakeActivity.class.getName(), intent.getComponent().getClassName());
        CakeActivity cake = Robolectric.buildActivity(CakeActivity.class, intent).setup().get();
        RecyclerView grid = cake.findViewById(R.id.rcv_cake_images);
        assertEquals(4, grid.getAdapter().getItemCount());
        cake.findViewById(R.id.iv_share).performClick();
        Intent share = next(cake);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share opens a chooser that wraps an ACTION_SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        pump();
        // The third row (index 2) maps to cake3.png under folder 3.
        grid.getChildAt(2).findViewById(R.id.iv_cake_image).performClick();
        assertEquals("HomeActivity", nextName(cake));
        assertEquals(PICS + "3/cake3.png", AppState.imageUrl);

        offline();
        // Empties the in-memory list, so the four rows below must come from what the earlier fetch
        // stored.
        AppState.cakeImages = new ArrayList<>();
        CakeActivity cached = start(CakeActivity.class);
        assertEquals(4, ((RecyclerView) cached.findViewById(R.id.rcv_cake_images)).getAdapter().getItemCount());
        // Back returns to HomeActivity.
        cached.onBackPressed();
        assertEquals("HomeActivity", nextName(cached));
    }

    @Test
    public void morePicsRowOpensAppPicturesThenEditor() throws Exception {
        MorePicsActivity more = start(MorePicsActivity.class);
        LinearLayout rows = more.findViewById(R.id.ll_more_pics);
        // Rows are added asynchronously; the more-pics feed has three.
        pumpUntil(() -> rows.getChildCount() == 3);
        // Tapping the first row sets AppState.apiUrl and titleName before CakeMoreActivity starts.
        rows.getChildAt(0).performClick();
        Intent intent = next(more);
        assertEquals(CakeMoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Flower Cards", intent.getStringExtra("name"));
        assertEquals("http://api.birthdaycake.example/art_work/api/picApplications/11", AppState.apiUrl);
        assertEquals("Best Wishes", AppState.titleName);

        CakeMoreActivity pics = Robolectric.buildActivity(CakeMoreActivity.class, intent).setup().get();
        assertEquals("Flower Cards", ((TextView) pics.findViewById(R.id.tv_app_title)).getText().toString());
        RecyclerView grid = pics.findViewById(R.id.rcv_cake_images);
        pumpUntil(() -> grid.getChildCount() == 3);
        grid.getChildAt(1).findViewById(R.id.iv_cake_image).performClick();
        assertEquals(PICS + "11/cake2.png", AppState.imageUrl);
        Intent editor = next(pics);
        assertEquals(HomeMoreActivity.class.getName(), editor.getComponent().getClassName());
        HomeMoreActivity homeMore = Robolectric.buildActivity(HomeMoreActivity.class, editor).setup().get();
        // The sticker width matches a rendering of "Best Wishes", so the editor starts with
        // titleName as its text.
        assertEquals(AppState.createTextBitmap(homeMore, "Best Wishes", AppState.textColor, 5,
                AppState.textTypeface).getWidth(), stickersOf(homeMore).get(0).getWidth());

        // Each back path is tried on its own fresh instance built from the same intent.
        CakeMoreActivity again = Robolectric.buildActivity(CakeMoreActivity.class, intent).setup().get();
        again.onBackPressed();
        // Hardware back returns to MorePicsActivity.
        assertEquals("MorePicsActivity", nextName(again));
        CakeMoreActivity last = Robolectric.buildActivity(CakeMoreActivity.class, intent).setup().get();
        last.findViewById(R.id.iv_back_cake).performClick();
        assertEquals("HomeActivity", nextName(last));
        // The back arrow goes to HomeActivity and clears apiUrl and titleName to empty strings.
        assertEquals("", AppState.apiUrl);
        assertEquals("", AppState.titleName);
    }

    @Test
    public void morePicsOfflineShowsRetryThatFetchesOnceOnline() throws Exception {
        offline();
        MorePicsActivity more = start(MorePicsActivity.class);
        View retry = more.findViewById(R.id.rl_retry);
        LinearLayout rows = more.findViewById(R.id.ll_more_pics);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
        retry.performClick();
        // Retrying while still offline leaves the panel visible.
        pump();
        assertEquals(View.VISIBLE, retry.getVisibility());
        online();
        retry.performClick();
        pumpUntil(() -> rows.getChildCount() == 3);
        assertEquals(View.GONE, retry.getVisibility());
    }
}
