/*
 * Lists other apps, fetched as JSON from a fixed server address, as one tappable row each, and
 * lets the user pick an image from the share button. onCreate wires the views and, when a network
 * is available, starts FetchMoreAppsTask. Its onPostExecute rebuilds the list through addAppRow,
 * or falls back to the retry layout when no rows result. A tapped row stores that app's api and
 * title in AppState and opens CakeMoreActivity, while a picked image goes to AppState.imageUri
 * before HomeActivity opens. checkPermissions fills permissionsNeeded, and the permission request
 * that follows reads it, so the check must run first.
 */
package com.jalralix;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Share.AppState;
import com.Share.DisplayUtil;
import com.Share.NetworkUtil;
import com.network.HttpClient;
import com.picker.image.ImagePicker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MorePicsActivity extends Activity implements View.OnClickListener {

    private LinearLayout appsLayout;
    private ImageView backButton;
    private ImageView shareButton;
    private RelativeLayout retryLayout;
    private ScrollView scrollView;
    private AdView adView;
    private com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics;

    private int imageRequestCode = 123;
    /**
     * Rebuilt by every checkPermissions call and read by the requestPermissions call in onClick,
     * so it reflects only the latest check.
     */
    List<String> permissionsNeeded = new ArrayList<>();
    private int permissionRequestCode = 23;

    /**
     * Offline the ad view is hidden, yet the ad request below is still built and sent.
     */
    private void initViews() {
        appsLayout = findViewById(R.id.ll_more_pics);
        backButton = findViewById(R.id.iv_back_more_pics);
        shareButton = findViewById(R.id.iv_share_app);
        retryLayout = findViewById(R.id.rl_retry);
        scrollView = findViewById(R.id.sv_more_pics);
        adView = findViewById(R.id.adView);
        if(!NetworkUtil.isNetworkAvailable(this)){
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

    /**
     * Inflates one row for an app object and appends it to appsLayout, unless its package_name
     * equals this app's own package, in which case nothing is added. Each getString throws
     * JSONException when a key is missing, and the caller's catch then ends its loop. Rows added
     * before the bad entry stay and later ones are dropped.
     */
    private void addAppRow(final JSONObject app) throws JSONException {
        View rowView = getLayoutInflater().inflate(R.layout.more_app_rowview, null);
        final ImageView appImage = rowView.findViewById(R.id.app_image);
        TextView appName = rowView.findViewById(R.id.app_name);
        TextView description = rowView.findViewById(R.id.tv_decription);
        final ProgressBar progressBar = rowView.findViewById(R.id.progressBar);
        // Width and height take the same DisplayUtil size, so the icon is square whatever the row
        // layout sets.
        appImage.getLayoutParams().width = DisplayUtil.getImageSize();
        appImage.getLayoutParams().height = DisplayUtil.getImageSize();

        // This app itself is not listed
        if(!getApplicationContext().getPackageName().equals(app.getString("package_name"))) {
            // onSuccess() hides this row's spinner.
            Picasso.with(MorePicsActivity.this).load(app.getString("icon")).into(appImage, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {

                }
            });
            Log.e("TAG", "Icon===>" + app.getString("icon"));
            appName.setText(app.getString("name"));
            description.setText(app.getString("short_description"));
            // A tap stores the app's api URL and title in shared AppState and resets the selected
            // font and color to 0. This screen finishes before CakeMoreActivity starts, so it is
            // not left on the back stack.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AppState.apiUrl = app.getString("api");
                        Intent intent = new Intent(MorePicsActivity.this, CakeMoreActivity.class);
                        intent.putExtra("name", app.getString("name"));
                        AppState.titleName = app.getString("title");
                        AppState.selectedFont = 0;
                        AppState.selectedColor = 0;
                        MorePicsActivity.this.finish();
                        MorePicsActivity.this.startActivity(intent);
                        MorePicsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            appsLayout.addView(rowView);
        }
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
    }
 /**
  * Returns true only when both storage write and camera are granted. Each call clears
  * permissionsNeeded and re-adds whichever are missing; with camera granted but storage denied,
  * the list holds one entry.
  */
 private boolean checkPermissions() {
        int writeStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        permissionsNeeded.clear();
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.CAMERA);
        }
        Log.e("TAG", "listPermissionsNeeded===>" + permissionsNeeded);
        return permissionsNeeded.isEmpty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // ImagePicker works out from requestCode and resultCode whether a usable image came
            // back; when it yields null this screen stays open unchanged.
            Uri uri = ImagePicker.getPickedImageUri(this, requestCode, resultCode, data);
            Log.e("TAG", "Camara uri==>" + uri);
            if (uri != null) {
                // The picked image reaches HomeActivity through AppState rather than the intent,
                // and cakeText is cleared so that screen starts with no earlier text.
                AppState.imageUri = uri;
                Intent homeIntent = new Intent(MorePicsActivity.this, HomeActivity.class);
                AppState.cakeText = "";
                finish();
                startActivity(homeIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An empty AppState.apiUrl leads back to HomeActivity and any other value to
        // HomeMoreActivity. Both branches replace this screen with the same downward slide.
        if (AppState.apiUrl.equals("")) {
            Intent intent = new Intent(MorePicsActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        } else {
            Intent intent = new Intent(MorePicsActivity.this, HomeMoreActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == shareButton) {
            // requestPermissions asks only for what this checkPermissions call left in
            // permissionsNeeded. The answer arrives in onRequestPermissionsResult under
            // permissionRequestCode.
            if (checkPermissions()) {
                ImagePicker.pickImage(this, "Select your image:");
            } else {
                android.support.v4.app.ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permissionRequestCode);
            }
        } else if (view == retryLayout) {
            // Offline, tapping retry does nothing and the retry layout stays up.
            if (NetworkUtil.isNetworkAvailable(this)) {
                FetchMoreAppsTask task = new FetchMoreAppsTask();
                task.execute();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_pics);
        firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(MorePicsActivity.this);
        initViews();
        setClickListeners();
        // Online, the list area is shown at once and FetchMoreAppsTask fills it. Offline, only the
        // retry layout shows, and no fetch starts until retry is tapped.
        if (NetworkUtil.isNetworkAvailable(this)) {
            appsLayout.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            FetchMoreAppsTask task = new FetchMoreAppsTask();
            task.execute();
        } else {
            appsLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // The picker opens only once both permissions are held, as on the click path.
            if (checkPermissions()) {
                ImagePicker.pickImage(this, "Select your image:");
            } else {
                Toast.makeText(MorePicsActivity.this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the app list off the main thread, then builds the rows on it while a modal dialog
     * blocks input. responseJson is written in doInBackground and read in onPostExecute, which
     * AsyncTask runs in that order.
     */
    private class FetchMoreAppsTask extends AsyncTask<String, Void, Void> {
        String responseJson;
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... urls) {
            try {
                String urlPathEncoded = "https://admin.example/art_work/api/moreApp/8";
                // Spaces become %20 so the URL constructor gets no raw spaces; a string without
                // spaces passes unchanged.
                String urlEncoded = urlPathEncoded.replaceAll(" ", "%20");
                URL url = new URL(urlEncoded);
                responseJson = HttpClient.getResponse(url);
                Log.e("TAG", responseJson + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and not cancelable, so back cannot dismiss it before
            // onPostExecute cancels it.
            progressDialog = ProgressDialog.show(MorePicsActivity.this, "", "Loading...", true, false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                progressDialog.cancel();
                // The list and ad are shown first. A null response or "success" not "true" leaves
                // the list as it was; when that leaves no rows, the retry layout shows instead.
                appsLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
                if (responseJson != null) {
                    try {
                        JSONObject data = new JSONObject(responseJson);
                        String success = data.getString("success");
                        if (success.equals("true")) {
                            // Old rows are removed only once a "true" response parses, so a failed
                            // retry keeps the list that was showing. An array of five apps, one of
                            // them this app, yields four rows.
                            appsLayout.removeAllViews();
                            JSONArray jsonArray = data.getJSONArray("data");
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(index);
                                addAppRow(jsonObject);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An array whose only entry is this app itself also ends here, since addAppRow
                // adds nothing for it.
                if (appsLayout.getChildCount() == 0) {
                    appsLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
