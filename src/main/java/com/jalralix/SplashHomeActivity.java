/*
 * Shows a splash screen with a grid of promoted apps fetched from a remote endpoint, with a JSON
 * copy of the last good response kept in preferences. onCreate parses any stored copy, then starts
 * FetchAdsTask when a network is available. A successful fetch replaces the stored copy, fills the
 * grid and starts LoadBitmapsTask. That task downloads each ad's full image in the background,
 * then stores the images as Base64 JPEG in AppState.fullAds and saves that list as JSON. The start
 * button rotates through fullAds with a stored index, and back press opens an exit dialog.
 */
package com.jalralix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Share.AppState;
import com.Share.NetworkUtil;
import com.Share.PreferenceUtils;
import com.adapter.AdBannerAdapter;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.model.AdItem;
import com.network.HttpClient;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashHomeActivity extends AppCompatActivity {

	Activity activity;
	TextView retryText;
	private FirebaseAnalytics analytics;

	private LinearLayout adViewLayout, adDataLayout, noConnectionLayout;
	private Button startButton;
	private RecyclerView adsRecycler;

	/**
	 * Shared by both tasks: loadCachedAds and FetchAdsTask clear and refill it, and
	 * LoadBitmapsTask reads it by index.
	 */
	private ArrayList<AdItem> adItems = new ArrayList<>();
	ImageView halfLogo;

	@TargetApi(17)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_home);
		
		activity=this;
		this.analytics = FirebaseAnalytics.getInstance(this);

		adViewLayout = findViewById(R.id.ll_adview);
		adDataLayout = findViewById(R.id.ll_ad_data);
		noConnectionLayout = findViewById(R.id.ll_no_connection);
		retryText = findViewById(R.id.tv_retry_start);
		adsRecycler = findViewById(R.id.rv_load_ads);
		startButton = findViewById(R.id.start);
		halfLogo = findViewById(R.id.iv_half_logo);
		
		// Three columns per row.
		GridLayoutManager layoutManager=new GridLayoutManager(activity, 3);
		adsRecycler.setLayoutManager(layoutManager);

		// get data from preferences if exist
        Log.e("TAG", "SPLASH_AD_DATA :"+PreferenceUtils.getString(this, "splash_ad_data"));
		// The stored response is parsed before the network check so full-screen ads can be rebuilt
		// offline; loadCachedAds sets no adapter, so the grid stays empty until a fetch succeeds.
		if (!PreferenceUtils.getString(this, "splash_ad_data").equals("")) {
			loadCachedAds();
		}

		if (NetworkUtil.isNetworkAvailable(activity)) {
			FetchAdsTask fetchAdsTask = new FetchAdsTask();
			fetchAdsTask.execute();
		} else {
			// With adsLoaded false, showAdsIfReady shows nothing; the no-connection panel with its
			// retry text replaces the grid.
			AppState.adsLoaded = false;
			adViewLayout.setVisibility(LinearLayout.VISIBLE);
			halfLogo.setVisibility(View.VISIBLE);
			adDataLayout.setVisibility(LinearLayout.GONE);
			noConnectionLayout.setVisibility(LinearLayout.VISIBLE);

		}

		retryText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap with a network starts a new FetchAdsTask, even if one is still running.
				if (NetworkUtil.isNetworkAvailable(SplashHomeActivity.this)) {
					FetchAdsTask fetchAdsTask = new FetchAdsTask();
					fetchAdsTask.execute();
				} else {
					AppState.adsLoaded = false;
					adViewLayout.setVisibility(LinearLayout.VISIBLE);
					halfLogo.setVisibility(View.VISIBLE);
					adDataLayout.setVisibility(LinearLayout.GONE);
					noConnectionLayout.setVisibility(LinearLayout.VISIBLE);

				}

			}
		});

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Log.e("after full_ad.size()", ""+AppState.fullAds.size());

				// Falls back to 0 if reading the stored index throws.
				int index = 0;
				try {
					index = PreferenceUtils.getInt(
							getApplicationContext(), "ad_index");
				} catch (Exception e) {
				}

				// wrap around to the first ad once all have been shown
				if (index >= AppState.fullAds.size()) {
					PreferenceUtils.putInt(
							getApplicationContext(), "ad_index", 0);
					index=0;
				}
		
				Log.e("index", "index"+index);
				
				AppState.currentAdIndex = index;
				// Advances the stored counter so the next tap picks the following ad.
				PreferenceUtils.putInt(getApplicationContext(), "ad_index", index + 1);

				Intent intent = new Intent(activity,
						HomeActivity.class);
				
				startActivity(intent);
				// The ad screen is started after HomeActivity so it opens on top of it.
				if (AppState.fullAds.size() > 0) {
					Log.e("full_ad_size", "> 0");
					    intent = new Intent(activity,
							FullScreenAdActivity.class);
					startActivity(intent);

				}
				
				

			}
		});

	}

	/**
	 * Rebuilds adItems from the stored response without checking its status field. A missing key
	 * throws JSONException, which stops the loop, keeps the items already added and skips starting
	 * LoadBitmapsTask.
	 */
	private void loadCachedAds() {

		String adsJson = PreferenceUtils.getString(this, "splash_ad_data");

		Log.e("TAG", "adsJson :"+adsJson);
		try {
			// Cleared first because this runs both from onCreate and again when a fetch returns a
			// non-success status.
			adItems.clear();
			JSONArray jsonArray = new JSONObject(adsJson)
					.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {			
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					// skip the entry that advertises this app itself
					if (!getApplicationContext().getPackageName()
							.equals(jsonObject.getString("package_name"))) {
						AdItem add = new AdItem();
						add.setAppLink(jsonObject.getString("app_link"));
						add.setThumbImage(jsonObject.getString("thumb_image"));
						add.setFullThumbImage(jsonObject.getString("full_thumb_image"));
						add.setPackageName(jsonObject.getString("package_name"));
						add.setName(jsonObject.getString("name"));
					
						adItems.add(add);				
					
			
					}
				}
			LoadBitmapsTask loadBitmapsTask= new LoadBitmapsTask();
			loadBitmapsTask.execute("");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class FetchAdsTask extends AsyncTask<String, Void, Void> {

		/**
		 * Stays null if the request throws in doInBackground.
		 */
		String jsonResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// The app's package name is appended to the path, and spaces are encoded as %20.
				final String adsUrl = ("http://admin.adserver.example/art_work/api/AdvertiseNewApplications/17/"
						+ getPackageName())
						.replaceAll(" ", "%20");
				URL url = new URL(adsUrl);
				jsonResponse = HttpClient.getResponse(url);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// A null response throws a NullPointerException here, which the outer catch
				// handles by hiding the ad views.
				if (!jsonResponse.equals("")) {

					try {

						JSONObject jsonObject = new JSONObject(jsonResponse);
						// Only a status of "1" counts as success; only then is the response
						// stored, before its data array is parsed.
						if (jsonObject.getString("status").equals("1")) {
							adItems.clear();
							
							// Saved raw so a later launch or failed fetch can rebuild the list
							// through loadCachedAds.
							PreferenceUtils.putString(activity, "splash_ad_data",
									jsonResponse);

							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);

								if (!getApplicationContext().getPackageName()
										.equals(obj.getString("package_name"))) {
									AdItem add = new AdItem();
									add.setAppLink(obj.getString("app_link"));
									add.setThumbImage(obj.getString("thumb_image"));
									add.setName(obj.getString("name"));
									add.setFullThumbImage(obj.getString("full_thumb_image"));
									add.setPackageName(obj.getString("package_name"));

									adItems.add(add);
								
								}
							}
							AdBannerAdapter adapter= new AdBannerAdapter(activity, adItems);
							adsRecycler.setAdapter(adapter);
							adViewLayout.setVisibility(LinearLayout.VISIBLE);
							halfLogo.setVisibility(View.VISIBLE);
							adDataLayout.setVisibility(LinearLayout.VISIBLE);
							noConnectionLayout.setVisibility(LinearLayout.GONE);
							// Enables the ad offered by the exit dialog's yes button.
							AppState.adsLoaded = true;
							LoadBitmapsTask loadBitmapsTask = new LoadBitmapsTask();
							loadBitmapsTask.execute("");
						} else {
							AppState.adsLoaded = false;
							adViewLayout.setVisibility(LinearLayout.INVISIBLE);
							halfLogo.setVisibility(View.GONE);
							
							loadCachedAds();
						}
					} catch (Exception e) {
						// A parse error after the status check leaves the views as they were.
						e.printStackTrace();						
					}
					
				} else {
					AppState.adsLoaded = false;
					adViewLayout.setVisibility(LinearLayout.INVISIBLE);
					halfLogo.setVisibility(View.GONE);
					
				}

			} catch (Exception e) {

				e.printStackTrace();
				adViewLayout.setVisibility(LinearLayout.INVISIBLE);
				halfLogo.setVisibility(View.GONE);

			}
			
		}
	}
	
	/**
	 * bitmaps and positions are parallel lists: bitmaps.get(k) belongs to
	 * adItems.get(positions.get(k)). Example: with three ads where ad 1 has an empty image,
	 * positions becomes [0, 2].
	 */
	private class LoadBitmapsTask extends AsyncTask<String, Void, Void>{
		ArrayList<Bitmap> bitmaps= new ArrayList<>();
		ArrayList<Integer> positions= new ArrayList<>();
		@Override
		protected Void doInBackground(String... params) {
			// An image that fails to load skips that ad only.
			for(int i=0;i<adItems.size();i++){
				try{
					if((adItems.get(i).getFullThumbImage()!= null) && (!adItems.get(i).getFullThumbImage().equalsIgnoreCase(""))){
						// Glide's get() blocks until the image is decoded at 300 by 300, which is
						// why this runs in doInBackground.
						Bitmap b = Glide.with(activity)
								.load(adItems.get(i)
										.getFullThumbImage()).asBitmap()
								.into(300, 300).get();

						Log.e("bitmap", "bitmap" + b);
						bitmaps.add(b);
						positions.add(i);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Cleared so a repeat run does not add duplicates; when the cached and fetched runs
			// both finish, the later one's result remains.
			AppState.fullAds.clear();
			
			for(int i=0;i<positions.size();i++){
				// Reads adItems at finish time, so the stored positions assume the list was not
				// refilled meanwhile.
				AdItem item=adItems.get(positions.get(i));
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				// Quality 100 keeps the JPEG as close to the decoded bitmap as the format allows.
				bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 100, baos);
				item.setFullImageBase64(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
				AppState.fullAds.add(item);
			}
			
			
			Log.e("TAG", "fullAds size==>"
					+ AppState.fullAds.size());
			
			// The whole list, including each Base64 image, is written as one JSON string.
			String json = new Gson()
					.toJson(AppState.fullAds);
			PreferenceUtils.putString(
					getApplicationContext(),
					"full_ad_image", json);
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Shows an ad through AppState only when adsLoaded is true, which only a successful fetch
	 * sets.
	 */
	public void showAdsIfReady(Context context) {
		if (AppState.adsLoaded) {
			AppState.showAd(this);
		}

	}

	@Override
	public void onBackPressed() {
		// Any exception while building the dialog is swallowed, so back press then does nothing.
		try {
			final Dialog dialog = new Dialog(SplashHomeActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dlg_exit1);

			// 95% of the screen width, with height fitted to the content.
			int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
			int height = LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setLayout(width, height);
			dialog.setCancelable(true);
			// The back key can dismiss the dialog, but a touch outside it cannot.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			Button dialogNoBtn = dialog.findViewById(R.id.btn_no);
			Button dialogYesBtn = dialog.findViewById(R.id.btn_yes);
			Button dialogRateBtn = dialog.findViewById(R.id.btn_rate);

			dialogNoBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					// Opens the home screen in a fresh task and finishes this activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);

					finish();
				}
			});

			dialogYesBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog stays open after this button shows the ad.
					showAdsIfReady(getApplicationContext());

				}
			});

			dialogRateBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();

					// Tries the store app's market link first and uses the web page when no app
					// handles it.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id="
										+ getPackageName())));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ getPackageName())));
					}

				}
			});

		} catch (Exception e) {
			e.getMessage();
		}
	}

}
