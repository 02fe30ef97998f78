/*
 * Covers the saved-photos gallery and the photo picker. MyPhotosActivity lists the JPEGs in the
 * photos folder in descending name order. Tapping one hands that list and the tapped position to
 * FullScreenImageActivity through AppState. Delete-all empties the folder and shows the empty
 * panel. MorePicsActivity asks for storage and camera permission before opening a chooser, and a
 * picked image opens HomeActivity with its URI kept in AppState.
 */
package com.jalralix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.Share.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PhotosTest extends AppCase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myPhotosListsNewestFirstOpensViewerAndDeletesAll() throws Exception {
        // The folder must exist before the files are written; the activity starts only afterwards.
        photosFolder().mkdirs();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The files are written out of name order, so the listed order proves sorting and not
        // creation order.
        for (String name : new String[] {"20240101_100000.jpg", "20240301_100000.jpg", "20240201_100000.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(photosFolder(), name))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        MyPhotosActivity photos = start(MyPhotosActivity.class);
        RecyclerView grid = photos.findViewById(R.id.rcv_images);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Lets the RecyclerView lay out its rows before a child is clicked.
        pump();
        // Child 1 is the second row, which after sorting is the middle name.
        grid.getChildAt(1).performClick();
        Intent intent = next(photos);
        assertEquals(FullScreenImageActivity.class.getName(), intent.getComponent().getClassName());
        // The list is in descending name order, so the tapped file sits at position 1.
        assertEquals(Arrays.asList(new File(photosFolder(), "20240301_100000.jpg"), new File(photosFolder(), "20240201_100000.jpg"),
                new File(photosFolder(), "20240101_100000.jpg")), AppState.imageFiles);
        assertEquals(1, AppState.imagePosition);
        FullScreenImageActivity viewer = Robolectric.buildActivity(FullScreenImageActivity.class, intent).setup().get();
        ViewGroup content = viewer.findViewById(android.R.id.content);
        // The first child of the viewer's content is its ViewPager. It opens on the tapped
        // position.
        assertEquals(1, ((ViewPager) content.getChildAt(0)).getCurrentItem());

        MyPhotosActivity again = start(MyPhotosActivity.class);
        // A fresh instance is used to test delete-all; confirming removes every file and shows the
        // empty panel.
        again.findViewById(R.id.iv_all_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, photosFolder().listFiles().length);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_no_photos).getVisibility());
    }

    @Test
    public void myPhotosEmptyFolderShowsNoPhotos() {
        MyPhotosActivity photos = start(MyPhotosActivity.class);
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_no_photos).getVisibility());
        // With nothing to delete, the delete-all button is disabled.
        assertFalse(photos.findViewById(R.id.iv_all_delete).isEnabled());
    }

    @Test
    public void pickedPhotoOpensEditorWithDefaultText() {
        // Both permissions are granted up front, so the tap goes straight to the chooser.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Set beforehand to show that opening the editor with a picked image resets the text to
        // "Happy Birthday".
        AppState.cakeText = "Tom";
        MorePicsActivity more = start(MorePicsActivity.class);
        more.findViewById(R.id.iv_share_app).performClick();
        Intent chooser = shadowOf(more).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Inserting a MediaStore row gives a content URI the resolver knows.
        Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        // Hands the chooser result back as if the user had picked that image.
        shadowOf(more).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        Intent intent = next(more);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(uri, AppState.imageUri);
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        assertEquals("Happy Birthday", AppState.cakeText);
    }

    @Test
    public void pickerWithoutPermissionAsksDeniedToastsCancelledOpensNothing() {
        MorePicsActivity more = start(MorePicsActivity.class);
        more.findViewById(R.id.iv_share_app).performClick();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        assertArrayEquals(asked, shadowOf(more).getLastRequestedPermission().requestedPermissions);
        // Both permissions are denied under request code 23, which shows the denial toast.
        more.onRequestPermissionsResult(23, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());

        grant(asked);
        more.findViewById(R.id.iv_share_app).performClick();
        Intent chooser = shadowOf(more).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data starts nothing and leaves imageUri null.
        shadowOf(more).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(nextName(more));
        assertNull(AppState.imageUri);
    }
}
