package com.jalralix;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MoreEditorTest extends AppCase {

    @Test
    public void textBreaksEvery50CharactersAndCakeButtonNeedsNetwork() {
        HomeMoreActivity a = start(HomeMoreActivity.class);
        a.findViewById(R.id.iv_add_text).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText text = d.findViewById(R.id.et_email_pwd);
        String fifty = "abcdefghij".repeat(5);
        text.setText(fifty);
        assertEquals(fifty + "\n", text.getText().toString());
        text.setText("");
        assertEquals("", text.getText().toString());

        a.findViewById(R.id.iv_cake).performClick();
        Intent cake = next(a);
        assertEquals(CakeActivity.class.getName(), cake.getComponent().getClassName());
        assertEquals("HomeMoreActivity", cake.getStringExtra("Activity"));
        offline();
        a.findViewById(R.id.iv_cake).performClick();
        assertNull(next(a));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
