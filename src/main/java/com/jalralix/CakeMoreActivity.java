/*
 * Loads a grid of cake images from the URL held in AppState.apiUrl. onCreate attaches an adapter
 * to the empty images list and starts LoadImagesTask. The task shows a blocking progress dialog,
 * fetches the response off the UI thread, then parses it and fills that same list before notifying
 * the adapter. Offline, no adapter is attached and no request is made. Both back paths and the
 * share button read or reset shared AppState fields, so other screens see these changes.
 */
package com.jalralix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Share.AppState;
import com.Share.NetworkUtil;
import com.adapter.CakeAdapter;
import com.model.CakeImage;
import com.network.HttpClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of images fetched from AppState.apiUrl. The title comes from the optional "name" extra.
 */
public class CakeMoreActivity extends Activity implements View.OnClickListener {
    private ImageView backButton, shareButton;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView titleText;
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
        shareButton = findViewById(R.id.iv_share);
        // Made visible explicitly, so the share action is offered on this screen whatever the
        // layout's default is.
        shareButton.setVisibility(View.VISIBLE);
        titleText = findViewById(R.id.tv_app_title);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        AdView adView = this.findViewById(R.id.adView);


        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("67E693388A17BF5027B367B6B9B8C2E7")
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
        // The title is only replaced when the extras contain "name"; otherwise the layout's own
        // text stays.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("name"))
            titleText.setText(getIntent().getExtras().getString("name"));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An empty apiUrl returns to HomeMoreActivity; otherwise it returns to MorePicsActivity
        // with a sideways transition.
        if (AppState.apiUrl.equals("")) {
            startActivity(new Intent(CakeMoreActivity.this, HomeMoreActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }else{
            startActivity(new Intent(CakeMoreActivity.this, MorePicsActivity.class));
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }

    }

    @Override
    public void onClick(View v) {
        // Unlike system back, this always goes to HomeActivity and clears titleName and apiUrl, so
        // later screens treat the "more" choice as unset.
        if (v == backButton) {
            Intent intent = new Intent(CakeMoreActivity.this,
                    HomeActivity.class);
            finish();
            if (!AppState.apiUrl.isEmpty()) {
                AppState.titleName = "";
                AppState.apiUrl = "";
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_down,
                    R.anim.slide_out_down);
        }else if (v == shareButton) {
            if (AppState.activityVisible)
                AppState.shareApp(CakeMoreActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cakemore);
        analytics = FirebaseAnalytics.getInstance(this);

        initViews();
        registerListeners();

        if (NetworkUtil.isNetworkAvailable(CakeMoreActivity.this)) {

            // The adapter is bound to the still-empty images list first, so LoadImagesTask can
            // fill that same list and just call notifyDataSetChanged.
            adapter = new CakeAdapter(CakeMoreActivity.this, images);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Runs without arguments; the task reads AppState.apiUrl itself at run time.
            new LoadImagesTask().execute();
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
        if (!MainApplication.getInstance().isInterstitialLoaded()) {
            MainApplication.getInstance().loadAds();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppState.activityVisible = false;
    }

    /**
     * Makes one GET request in doInBackground. onPostExecute runs on the UI thread, so the list
     * and adapter are only touched there.
     */
    private class LoadImagesTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;
        /**
         * Written on the background thread and read in onPostExecute. It stays null if the request
         * threw.
         */
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so the user can't dismiss the dialog; it stays
            // until onPostExecute cancels it.
            progressDialog = ProgressDialog.show(CakeMoreActivity.this,
                    "", "Loading...", true, false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Only spaces are escaped. For example "…?cat=birthday cake" becomes
                // "…?cat=birthday%20cake", and other characters pass through unchanged.
                String url = AppState.apiUrl.replaceAll(" ", "%20");
                // Any failure here, such as a malformed URL or an I/O error, is caught below and
                // leaves response null.
                response = HttpClient.getResponse(new URL(url));
                Log.e("TAG", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The dialog is cancelled before parsing, so it closes even when the response is
                // null or fails to parse.
                progressDialog.cancel();
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Expects a body shaped like {"status":"1","data":[{"image":"…"}]}. Any
                        // other status leaves the current list as it is.
                        if (object.getString("status").equals("1")) {
                            // Clearing first means a repeated load replaces the entries instead of
                            // appending duplicates.
                            images.clear();
                            JSONArray dataArray = object.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {

                                JSONObject obj = dataArray.getJSONObject(i);
                                CakeImage image = new CakeImage();
                                // An entry without an "image" string throws a JSONException. The
                                // inner catch handles it, which leaves the list partly filled and
                                // the adapter not notified.
                                image.setImage(obj.getString("image"));
                                images.add(image);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
