/*
 * Shows cake images in a three-column grid. With a network connection the images come from the
 * shared AppState.cakeImages list. Offline, they come from a JSON array stored in preferences
 * under "offline_images", which Gson parses. Back navigation picks HomeActivity or
 * HomeMoreActivity depending on whether AppState.apiUrl is empty. The lifecycle methods keep
 * AppState.activityVisible up to date, and the share button only acts while it is true.
 */
package com.jalralix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.Share.AppState;
import com.Share.NetworkUtil;
import com.Share.PreferenceUtils;
import com.adapter.CakeAdapter;
import com.model.CakeImage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class CakeActivity extends Activity implements View.OnClickListener {

    private ImageView backButton, shareButton;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Online, this is replaced by a reference to AppState.cakeImages, so the adapter and the
     * shared state see the same list.
     */
    private ArrayList<CakeImage> images = new ArrayList<>();
    private CakeAdapter adapter;
    private FirebaseAnalytics analytics;

    private void registerListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rcv_cake_images);
        backButton = findViewById(R.id.iv_back_cake);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        shareButton = findViewById(R.id.iv_share);
        // Keeps up to 20 off-screen item views before they are recycled, which cuts rebinding
        // while scrolling the grid.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        AdView adView = this.findViewById(R.id.adView);
        // Offline, the banner is hidden, but the request below is still built and loaded.
        if (!NetworkUtil.isNetworkAvailable(CakeActivity.this)) {
            adView.setVisibility(View.GONE);
        }

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("A2BFB66C454550C5AD9422505F53BA39")
                .addTestDevice("2E50AF7A17EDB2E031D2EB06C44F887C")
                .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                .addTestDevice("77DCF04A1E996B34360C3A579D795B3F")
                .addTestDevice("070D1A53A93F65F15E05B877008E131E")
                .addTestDevice("1E73F54E74B86DA0C6E8AFDE0D39B48C")
                .addTestDevice("6590CE95EFEEF2BE12390F35E2CEBB84")
                .addTestDevice("8A94CA9171022196B0608087C0B988E1")
                .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                .addTestDevice("35653FEFADC7EC9C6E4969F2E13AAF9A")
                .addTestDevice("663766D025507419DFE37130505DEFA4")
                .addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E")
                .build();
        adView.loadAd(adRequest);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An empty apiUrl returns to HomeActivity and any other value returns to HomeMoreActivity,
        // both with the slide-down transition.
        if (AppState.apiUrl.equals("")) {
            startActivity(new Intent(CakeActivity.this, HomeActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }else{
            startActivity(new Intent(CakeActivity.this, HomeMoreActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton)
            onBackPressed();
        else if (v == shareButton) {
            // activityVisible is set in onResume and cleared in onStop and onDestroy, so a tap
            // that arrives after the activity has stopped does nothing.
            if (AppState.activityVisible)
                AppState.shareApp(CakeActivity.this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cake);
        analytics = FirebaseAnalytics.getInstance(this);

        initViews();
        registerListeners();

        // Online, the grid only gets an adapter when the cached list already has entries; an empty
        // list leaves the grid with no adapter at all.
        if (NetworkUtil.isNetworkAvailable(CakeActivity.this)) {
            if (AppState.cakeImages.size() > 0) {
                images = AppState.cakeImages;
                adapter = new CakeAdapter(CakeActivity.this, images);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }else{
            String jsonArr = PreferenceUtils.getString(CakeActivity.this, "offline_images");
            // An empty stored string skips parsing, so no adapter is set.
            if (!jsonArr.isEmpty()) {
                Gson gson = new Gson();
                // Gson maps the JSON array onto CakeImage[]. Arrays.asList wraps it in a
                // fixed-size list for the adapter.
                CakeImage[] people = gson.fromJson(jsonArr, CakeImage[].class);
                adapter = new CakeAdapter(CakeActivity.this, Arrays.asList(people));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.activityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.activityVisible = true;
        // Asks the application to load an interstitial whenever none is loaded, on every return to
        // this screen.
        if (!MainApplication.getInstance().isInterstitialLoaded()) {
            MainApplication.getInstance().loadAds();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        AppState.activityVisible = false;
    }
}
