/*
 * Shows the .jpg, .jpeg and .png files from a folder in public external storage as a three-column
 * grid. After a confirmation it deletes the folder's contents. onResume calls loadPhotos on every
 * return, so the grid picks up files saved elsewhere in the meantime. loadPhotos and the delete
 * handler each switch between the grid and the no-photos layout and enable or grey out the delete
 * button. Both change selectedPhotos, the list handed to the adapter, and then notify the adapter.
 */
package com.jalralix;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Share.AppState;
import com.Share.NetworkUtil;
import com.adapter.ImageGridAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

import ui.dialog.confirm.ConfirmDialog;

public class MyPhotosActivity extends Activity implements View.OnClickListener {

    private RecyclerView photoRecycler;
    private GridLayoutManager layoutManager;
    private ImageGridAdapter photoAdapter;
    /**
     * Cleared and refilled in place rather than replaced, since the adapter was constructed with
     * this instance.
     */
    private ArrayList<File> selectedPhotos = new ArrayList<>();
    private ImageView backButton;
    private ImageView deleteButton;
    private RelativeLayout photosLayout;
    private File[] imageFiles;
    private LinearLayout noPhotosLayout;
    private FirebaseAnalytics firebaseAnalytics;

    private void initViews() {
        photoRecycler = findViewById(R.id.rcv_images);
        backButton = findViewById(R.id.iv_back_my_photos);
        layoutManager = new GridLayoutManager(this, 3);
        photosLayout = findViewById(R.id.rl_my_photos);
        noPhotosLayout = findViewById(R.id.ll_no_photos);
        photoRecycler.setLayoutManager(layoutManager);
        photoAdapter = new ImageGridAdapter(this, selectedPhotos);
        deleteButton = findViewById(R.id.iv_all_delete);
        photoRecycler.setAdapter(photoAdapter);
        AdView adView;
        adView = findViewById(R.id.adView);
        if (!NetworkUtil.isNetworkAvailable(this)) {
            adView.setVisibility(View.GONE);
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("67AB57C48914D48B9DD9A648596B730D")
                .addTestDevice("A24ACB97247D448813F8616E37E3A9CE")
                .addTestDevice("2E2AC15F45D99515BFD4E3677FF3AAF2")
                .addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA")
                .addTestDevice("779EC4F3CB632D60951C1ABC18FFD264")
                .addTestDevice("079C7040A520BDE15B1D2D3F5E0FAF82")
                .addTestDevice("1E060566E60A741EBBE6A1D8956FA082")
                .addTestDevice("65DAD20DF0F677A51B4316C905E6B4A7")
                .addTestDevice("8A9F02BC1EDB4C5EBE1D0C21ADC07C48")
                .addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC")
                .addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646")
                .addTestDevice("663766D025507419DFE37130505DEFA4")
                .addTestDevice("EC2076EE7F44D56594D251B96C936EB3")
                .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                .build();
        adView.loadAd(adRequest);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Rebuilds selectedPhotos from the folder; clearing it first keeps repeated onResume calls
     * from duplicating entries.
     */
    private void loadPhotos() {
        File imagesFolder = new File(Environment.getExternalStoragePublicDirectory("Name On Birthday Cake/AvairyImages"), "");
        selectedPhotos.clear();
        if (imagesFolder.exists()) {
            imageFiles = imagesFolder.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // The suffix match is case-sensitive, so a file named IMG.JPG is skipped.
                    return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                }
            });

            // listFiles returns null when the path cannot be listed. A null result and an empty
            // one both lead to the no-photos state, with the delete button at half opacity and
            // disabled.
            if (imageFiles != null && imageFiles.length > 0) {
                photosLayout.setVisibility(View.VISIBLE);
                noPhotosLayout.setVisibility(View.GONE);
                deleteButton.setAlpha(1f);
                deleteButton.setEnabled(true);
                for (int index = 0; index < imageFiles.length; index++) {
                    BitmapFactory.decodeFile(String.valueOf(imageFiles[index]));

                    selectedPhotos.add(imageFiles[index]);
                }
                // File compares by path name character by character, so reverse order puts
                // photo_3.jpg before photo_20.jpg, because '3' sorts after '2'.
                Collections.sort(selectedPhotos, Collections.reverseOrder());
                photoAdapter.notifyDataSetChanged();
            } else {
                deleteButton.setAlpha(0.5f);
                deleteButton.setEnabled(false);
                photosLayout.setVisibility(View.GONE);
                noPhotosLayout.setVisibility(View.VISIBLE);
            }
        } else {
            deleteButton.setAlpha(0.5f);
            deleteButton.setEnabled(false);
            photosLayout.setVisibility(View.GONE);
            noPhotosLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == deleteButton) {
            // Nothing is deleted unless Yes is tapped; No only dismisses the dialog.
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage("Are you sure want to delete all pictures?");
            dialog.setPositiveButton("Yes", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes every entry the folder lists, not only the images the grid showed.
                    // File.delete does not remove a subfolder that still has contents.
                    File fileDir = Environment.getExternalStoragePublicDirectory("Name On Birthday Cake/AvairyImages");
                    if (fileDir != null && fileDir.isDirectory()) {
                        File[] files = fileDir.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                file.delete();
                            }
                        }
                    }
                    dialog.dismiss();
                    // The grid and button switch to the empty state without re-reading the folder;
                    // the next onResume reloads from disk.
                    selectedPhotos.clear();
                    photoAdapter.notifyDataSetChanged();

                    deleteButton.setAlpha(0.5f);
                    deleteButton.setEnabled(false);
                    photosLayout.setVisibility(View.GONE);
                    noPhotosLayout.setVisibility(View.VISIBLE);
                }
            });
            dialog.setNegativeButton("No", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photos);
        firebaseAnalytics = FirebaseAnalytics.getInstance(MyPhotosActivity.this);
        initViews();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.activityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set true here and false in onStop and onDestroy, so it holds true only while this screen
        // is in front.
        AppState.activityVisible = true;
        // An interstitial load starts only when MainApplication reports none loaded, so a resume
        // while one is already loaded starts no new load.
        if (!MainApplication.getInstance().isInterstitialLoaded()) {
            MainApplication.getInstance().loadAds();
        }
        loadPhotos();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppState.activityVisible = false;
    }
}
