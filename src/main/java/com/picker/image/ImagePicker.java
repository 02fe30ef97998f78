package com.picker.image;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/** Lets the user pick an image from the gallery or take one with the camera. */
public class ImagePicker {
    private static final int PICK_IMAGE_REQUEST = 123;
    private static Uri cameraUri;

    public static void pickImage(Activity activity, String title) {
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, title).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, PICK_IMAGE_REQUEST);
    }

    /** The picked image: the gallery's Uri, else the camera's photo; null when nothing was picked. */
    public static Uri getPickedImageUri(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK) {
            return null;
        }
        return data != null && data.getData() != null ? data.getData() : cameraUri;
    }
}
