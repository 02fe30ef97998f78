/*
 * Saves the bitmap held in AppState.editBitmap as a timestamped JPEG in the public external "Name
 * On Birthday Cake/AvairyImages" directory, and shows it in the image view. A result with
 * RESULT_OK and request code 1 moves on to FullScreenImageActivity with an "avairy" extra. Any
 * result that is not OK closes this screen.
 */
package com.jalralix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.Share.AppState;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditImageActivity extends Activity {

    private ImageView editedImage;
    private FirebaseAnalytics analytics;
    /**
     * Set once when the activity is constructed, in yyyyMMdd_HHmmss form. Each instance therefore
     * writes a single file name, stamped to the second.
     */
    private String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Log.e("TAG", "if");
            switch (requestCode) {

                // Only request code 1 is handled. An OK result with any other code leaves this
                // activity open.
                case 1:
                    Intent intent = new Intent(EditImageActivity.this,
                            FullScreenImageActivity.class);
                    intent.putExtra("avairy", "");
                    finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);

                    break;

                default:
                    break;
            }
        } else {

            Log.e("TAG", "else");

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("TAG", "onBackPressed");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        analytics = FirebaseAnalytics.getInstance(this);

        editedImage = findViewById(R.id.editedImageView);

        Uri.parse("file://" + new File(AppState.getFolderPath(AppState.tempFolder, this) + "/temp.jpeg").getAbsolutePath());

        File directory = Environment.getExternalStoragePublicDirectory("Name On Birthday Cake" + File.separator + "AvairyImages");
        // mkdirs also creates the missing parent folder, so both levels of the path exist before
        // the file is written.
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File file = new File(directory, timestamp + ".jpeg");
        // The bitmap is written to disk before it is displayed, and both steps use the same shared
        // AppState.editBitmap.
        AppState.saveBitmap(AppState.editBitmap, file);
        editedImage.setImageBitmap(AppState.editBitmap);
    }


}
