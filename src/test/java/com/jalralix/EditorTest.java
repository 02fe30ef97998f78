/*
 * Exercises the HomeActivity cake editor: feed loading, text stickers, the colour and font strips,
 * saving, and the error paths. Stickers are read back by drawing the sticker view into a recording
 * Canvas that keeps every bitmap and the first circle. Tests therefore compare what would be
 * painted, not the view's fields. Text stickers are checked against AppState.createTextBitmap
 * called with the same text, colour, the value 5 and the current typeface. Tests use the AppCase
 * helpers to start activities, advance the looper, switch the network and take the next started
 * intent, and they share static AppState.
 */
package com.jalralix;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.Share.AppState;
import com.Share.PreferenceUtils;
import com.model.CakeImage;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppCase {

    /** The bitmaps of the editor's stickers, in drawing order; handle[0..1] gets the delete handle. */
    static List<Bitmap> stickers(Activity a, float[] handle) {
        // The Canvas subclass records instead of painting. Each call to the drawBitmap(Bitmap,
        // Rect, Rect, Paint) overload adds its bitmap, and draws through other overloads are not
        // counted.
        List<Bitmap> out = new ArrayList<>();
        // The 1x1 backing bitmap only satisfies the Canvas constructor; nothing is ever read from
        // it.
        a.findViewById(R.id.sticker_view).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override public void drawBitmap(Bitmap b, Rect s, Rect d, Paint p) { out.add(b); }
            @Override public void drawCircle(float x, float y, float r, Paint p) {
                // Keeps only the first circle, and only when the caller sets handle[0] to a
                // negative value first. A new float[2] starts at 0, so callers that pass one never
                // get a handle position.
                if (handle[0] < 0) { handle[0] = x; handle[1] = y; }
            }
        });
        return out;
    }

    /**
     * True only when exactly one sticker is drawn and it matches a freshly rendered text bitmap.
     * sameAs compares size, config and every pixel.
     */
    static boolean shows(Activity a, String text, int color) {
        List<Bitmap> s = stickers(a, new float[2]);
        return s.size() == 1 && s.get(0).sameAs(AppState.createTextBitmap(a, text, color, 5, AppState.textTypeface));
    }

    /**
     * Opens the add-text dialog, fills its field and presses OK. It returns the dialog so the
     * caller can check whether it closed.
     */
    static Dialog typeText(Activity a, String text) {
        a.findViewById(R.id.iv_add_text).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_email_pwd)).setText(text);
        d.findViewById(R.id.iv_ok).performClick();
        return d;
    }

    /**
     * Fails unless the last started intent names the expected class. It then builds that activity
     * from the same intent, so the extras reach it.
     */
    static <T extends Activity> T open(Activity a, Class<T> type) {
        Intent i = next(a);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * File.listFiles returns null when the folder does not exist.
     */
    static File[] saved() {
        return photosFolder().listFiles();
    }

    @Test
    public void onlineFetchesListAndShowsFirstPictureWithHappyBirthday() throws Exception {
        HomeActivity a = start(HomeActivity.class);
        ImageView bg = a.findViewById(R.id.iv_cake_bg);
        // The background image arrives asynchronously after start, so the test waits for it before
        // checking anything.
        pumpUntil(() -> bg.getDrawable() != null);
        assertEquals(4, AppState.cakeImages.size());
        // Decodes the first feed image from its own URL, so the comparison below is pixel by pixel
        // and not by reference.
        Bitmap first = BitmapFactory.decodeStream(new URL(AppState.cakeImages.get(0).getImage()).openStream());
        assertTrue(((BitmapDrawable) bg.getDrawable()).getBitmap().sameAs(first));
        // The fetched list is also stored in preferences under offline_images; the last entry's
        // URL shows it is all there.
        assertTrue(PreferenceUtils.getString(a, "offline_images").contains(AppState.cakeImages.get(3).getImage()));
        assertEquals("Happy Birthday", AppState.cakeText);
        assertTrue(shows(a, "Happy Birthday", Color.WHITE));
    }

    @Test
    public void addTextReplacesStickerOrAddsOneAfterDelete() {
        // Runs without network so no feed load interferes with the sticker checks.
        offline();
        HomeActivity a = start(HomeActivity.class);
        typeText(a, "Anna");
        assertEquals("Anna", AppState.cakeText);
        assertTrue(shows(a, "Anna", Color.WHITE));
        // The value -1 makes stickers record the delete handle's centre in h.
        float[] h = {-1, 0};
        stickers(a, h);
        View sv = a.findViewById(R.id.sticker_view);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the handle's centre act as a tap on the delete control, and the
        // sticker list becomes empty.
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, h[0], h[1], 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, h[0], h[1], 0));
        assertTrue(stickers(a, h).isEmpty());
        // With no sticker left, OK adds a new one and the dialog closes by itself.
        Dialog d = typeText(a, "Bob");
        assertFalse(d.isShowing());
        assertTrue(shows(a, "Bob", Color.WHITE));
        a.findViewById(R.id.iv_add_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_cancel).performClick();
        // Cancel closes the dialog without changing cakeText, which stays "Bob".
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Bob", AppState.cakeText);
    }

    @Test
    public void colourAndFontStripsReRenderTheText() {
        offline();
        HomeActivity a = start(HomeActivity.class);
        a.findViewById(R.id.iv_color).performClick();
        ViewGroup colors = a.findViewById(R.id.ll_circle_color);
        // One swatch for each entry of the al_color array.
        assertEquals(a.getResources().getStringArray(R.array.al_color).length, colors.getChildCount());
        // The swatch at index 2 must set Color.RED. The selection marker moves there from index 0.
        colors.getChildAt(2).findViewById(R.id.iv_color_circle).performClick();
        assertEquals(Color.RED, AppState.textColor);
        assertEquals(VISIBLE, colors.getChildAt(2).findViewById(R.id.iv_color_select).getVisibility());
        assertEquals(GONE, colors.getChildAt(0).findViewById(R.id.iv_color_select).getVisibility());
        assertTrue(shows(a, "Happy Birthday", Color.RED));
        Typeface before = AppState.textTypeface;
        // Kept so the test can later prove the sticker was re-rendered, not reused.
        Bitmap shown = stickers(a, new float[2]).get(0);
        a.findViewById(R.id.iv_fonts).performClick();
        ViewGroup fonts = a.findViewById(R.id.ll_add_fonts);
        // Opening the font strip empties the colour strip, so only one strip is filled at a time.
        assertEquals(15, fonts.getChildCount());
        assertEquals(0, colors.getChildCount());
        fonts.getChildAt(3).findViewById(R.id.iv_fonts).performClick();
        assertEquals(3, AppState.selectedFont);
        // assertNotSame checks identity: the typeface and the sticker bitmap are new objects.
        // shows still passes because it renders with the new typeface.
        assertNotSame(before, AppState.textTypeface);
        assertNotSame(shown, stickers(a, new float[2]).get(0));
        assertTrue(shows(a, "Happy Birthday", Color.RED));
        // getCreatedFromResId gives the drawable resource behind each background. Row 3 is marked
        // selected and row 0 unselected.
        assertEquals(R.drawable.select_font_image, shadowOf(fonts.getChildAt(3).findViewById(R.id.iv_fonts).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.unselect_font_image, shadowOf(fonts.getChildAt(0).findViewById(R.id.iv_fonts).getBackground()).getCreatedFromResId());
        // Closing the strip brings the bottom bar back and hides the row of strips.
        a.findViewById(R.id.ll_common_close).performClick();
        assertEquals(VISIBLE, a.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(GONE, a.findViewById(R.id.ll_row_view).getVisibility());
    }

    @Test
    public void saveWithPermissionOrAfterGrant() throws Exception {
        HomeActivity a = start(HomeActivity.class);
        pumpUntil(() -> ((ImageView) a.findViewById(R.id.iv_cake_bg)).getDrawable() != null);
        // No permission is granted yet, so the first save only asks for WRITE_EXTERNAL_STORAGE.
        a.findViewById(R.id.ic_save).performClick();
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        grant(WRITE_EXTERNAL_STORAGE);
        // Takes whatever was started before the result, so open() below sees the intent caused by
        // the grant.
        next(a);
        // Delivers the result by hand with request code 23 and a grant (0 is
        // PackageManager.PERMISSION_GRANTED).
        a.onRequestPermissionsResult(23, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {0});
        EditImageActivity e = open(a, EditImageActivity.class);
        // The granted save writes one file and opens EditImageActivity showing the very bitmap
        // held in AppState.editBitmap.
        assertEquals(1, saved().length);
        assertSame(AppState.editBitmap, ((BitmapDrawable) ((ImageView) e.findViewById(R.id.editedImageView)).getDrawable()).getBitmap());
        // Once permission is held, a save writes at once, giving a second file.
        a.findViewById(R.id.ic_save).performClick();
        assertEquals(2, saved().length);
        View bg = a.findViewById(R.id.rl_bg_image);
        // The first file in AppState.imageFiles has the size of rl_bg_image, so the saved image is
        // a capture of that view.
        Bitmap file = BitmapFactory.decodeStream(new FileInputStream(AppState.imageFiles.get(0)));
        assertEquals(bg.getWidth(), file.getWidth());
        assertEquals(bg.getHeight(), file.getHeight());
        FullScreenImageActivity f = open(a, FullScreenImageActivity.class);
        // The viewer hides its progress bar, as INVISIBLE, once the image is loaded.
        pumpUntil(() -> f.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void feedErrorsEmptyTextAndDeniedPermission() throws Exception {
        offline();
        HomeActivity a = start(HomeActivity.class);
        View retry = a.findViewById(R.id.rl_retry);
        // Starting offline shows the retry panel.
        assertEquals(VISIBLE, retry.getVisibility());
        online();
        retry.performClick();
        pumpUntil(() -> AppState.cakeImages.size() == 4);
        assertEquals(GONE, retry.getVisibility());
        List<CakeImage> list = new ArrayList<>(AppState.cakeImages);
        // Points the feed at another address and retries. Once the progress dialog closes, the
        // earlier list must be unchanged.
        AppState.apiUrl = "http://api.birthdaycake.example/art_work/api/picApplications/99";
        retry.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        pumpUntil(() -> !progress.isShowing());
        assertEquals(list, AppState.cakeImages);

        Bitmap shown = stickers(a, new float[2]).get(0);
        // Empty text is ignored: cakeText keeps its value and the same sticker bitmap object stays
        // on screen.
        typeText(a, "");
        assertEquals("Happy Birthday", AppState.cakeText);
        assertSame(shown, stickers(a, new float[2]).get(0));

        a.findViewById(R.id.ic_save).performClick();
        next(a);
        // A denial (-1 is PackageManager.PERMISSION_DENIED) shows a toast and starts nothing.
        a.onRequestPermissionsResult(23, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {-1});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
    }
}
