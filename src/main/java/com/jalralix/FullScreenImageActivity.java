package com.jalralix;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.Share.AppState;
import com.adapter.ImagePagerAdapter;

/**
 * Pages through AppState.imageFiles, starting at AppState.imagePosition: the photo tapped in
 * MyPhotosActivity, or the image just saved.
 */
public class FullScreenImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        setContentView(pager);
        pager.setAdapter(new ImagePagerAdapter(this, AppState.imageFiles));
        pager.setCurrentItem(AppState.imagePosition);
    }
}
