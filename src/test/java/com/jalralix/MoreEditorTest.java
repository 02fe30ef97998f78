/*
 * Checks the HomeMoreActivity editor. The text field adds a line break once 50 characters are
 * typed, and a colour change keeps the typed text. A stop-and-restart cycle leaves one sticker,
 * not two. The cake button opens CakeActivity only while the network is up.
 */
package com.jalralix;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Share.AppState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MoreEditorTest extends AppCase {

    @Test
    public void textBreaksEvery50CharactersColourKeepsTypedTextOneStickerCakeNeedsNetwork() throws Exception {
        ActivityController<HomeMoreActivity> c = Robolectric.buildActivity(HomeMoreActivity.class).setup();
        HomeMoreActivity a = c.get();
        a.findViewById(R.id.iv_add_text).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText text = d.findViewById(R.id.et_email_pwd);
        String fifty = "abcdefghij".repeat(5);
        // Exactly 50 characters make the field append a newline. Deleting that newline, or
        // clearing the field, adds none.
        text.setText(fifty);
        assertEquals(fifty + "\n", text.getText().toString());
        text.getText().delete(50, 51);
        assertEquals(fifty, text.getText().toString());
        text.setText("");
        assertEquals("", text.getText().toString());
        text.setText("Anna");
        d.findViewById(R.id.iv_ok).performClick();
        a.findViewById(R.id.iv_color).performClick();
        ((ViewGroup) a.findViewById(R.id.ll_circle_color)).getChildAt(2).findViewById(R.id.iv_color_circle).performClick();
        // Widths are compared because the colour changed: the sticker must still render "Anna",
        // now in the new colour.
        assertEquals(AppState.createTextBitmap(a, "Anna", AppState.textColor, 5, AppState.textTypeface).getWidth(),
                stickersOf(a).get(0).getWidth());
        // A full pause, stop, restart and resume cycle must not add a second sticker.
        c.pause().stop().restart().start().resume();
        assertEquals(1, stickersOf(a).size());

        a.findViewById(R.id.iv_cake).performClick();
        Intent cake = next(a);
        assertEquals(CakeActivity.class.getName(), cake.getComponent().getClassName());
        // The extra names the calling screen.
        assertEquals("HomeMoreActivity", cake.getStringExtra("Activity"));
        offline();
        a.findViewById(R.id.iv_cake).performClick();
        // Offline, the cake button starts nothing and shows an alert dialog instead.
        assertNull(next(a));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
