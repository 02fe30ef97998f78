/*
 * Runs the cake editing screen, where a text sticker sits over a cake background and toolbars
 * change the text, its colour and its font, save the composed picture or open other screens. The
 * text style lives in shared AppState fields (cakeText, textColor, textTypeface, selectedColor and
 * selectedFont). Each style change redraws the text bitmap through AppState.createTextBitmap and
 * puts it into the StickerView. LoadCakeTask fetches the background list, shows its first image
 * and stores the list as JSON in preferences under offline_images, so onResume can show that image
 * from Picasso's cache without a network. Save and My Photos first call checkStoragePermission;
 * when that fails, pendingAction records the button so onRequestPermissionsResult can carry on
 * after the permission dialog.
 */
package com.jalralix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Share.AppState;
import com.Share.NetworkUtil;
import com.Share.PreferenceUtils;
import com.Share.ToolbarAnimator;
import com.StickerView.BitmapSticker;
import com.StickerView.Sticker;
import com.StickerView.StickerHelper;
import com.StickerView.StickerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.model.AdItem;
import com.model.CakeImage;
import com.network.HttpClient;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for each view registered in setClickListeners and as the key
 * listener for the text dialog's input field.
 */
public class HomeActivity extends Activity implements OnClickListener,OnKeyListener {
	private ImageView addTextButton, cakeView, cakeBackground, colorButton, fontsButton,
			saveButton, myPhotosButton, morePicsButton;

	private LinearLayout mainLayout, bottomLayout, circleColorLayout, fontsLayout, footerLayout,
			bgImageContainer, closeLayout, rowViewLayout;

	private RelativeLayout retryLayout, bgImageLayout;

	private FirebaseAnalytics analytics;
	
	private HorizontalScrollView colorScroll, fontsScroll;
	private ToolbarAnimator toolbarAnimator;
	private EditText inputText;

	/**
	 * Holds the colour strings from R.array.al_color, which are parsed with Color.parseColor; each
	 * colour circle looks up its colour here by its index.
	 */
	private ArrayList<String> colorValues = new ArrayList<String>();
	/**
	 * Indexes of tapped colour circles, appended once per tap.
	 */
	private ArrayList<Integer> colorHistory = new ArrayList<Integer>();
	/**
	 * Preview images for the font strip. Index i pairs with entry i of R.array.al_fonts, whose
	 * name plus .ttf is loaded from assets, so both must stay in the same order and that array
	 * must be at least as long as this one.
	 */
	private Integer fontPreviews[] = { R.drawable.ic_aubrey_regular, R.drawable.ic_antherton_cloister_reg,
			R.drawable.ic_arellion_regular, R.drawable.ic_batik_gangster_normal, R.drawable.ic_bouclettesdemo_medium,
			R.drawable.ic_clocker_medium, R.drawable.ic_curely_regular, R.drawable.ic_curly_fleur_caps,
			R.drawable.ic_firlefanz_demo_regular, R.drawable.ic_dark_garden_regular,
			R.drawable.ic_donrees_claws_regular, R.drawable.ic_false_advertising_regular, R.drawable.ic_feetish_regular,
			R.drawable.ic_fiddums_family_regular, R.drawable.ic_firlefanz_demo_regular };
	private StickerView stickerView;
	/**
	 * Set when the user deletes the text sticker, so the next confirmed dialog text is added as a
	 * new sticker instead of replacing one; the dialog resets it.
	 */
	private boolean stickerDeleted = false;
	/**
	 * Refilled by checkStoragePermission with the permissions still missing, then passed unchanged
	 * to requestPermissions.
	 */
	List<String> permissionsNeeded = new ArrayList<String>();
	/**
	 * Background list parsed from the server reply; the same list object is also published as
	 * AppState.cakeImages.
	 */
	private ArrayList<CakeImage> imageItems = new ArrayList<CakeImage>();
	private ArrayList<AdItem> cakeItems = new ArrayList<AdItem>();
	/**
	 * Request code for the storage permission.
	 */
	private static final int REQUESTED_PERMISSION = 23;
	/**
	 * Holds save or my_photos, set before a permission request so the result callback knows which
	 * action to continue; set to empty when the permission is denied.
	 */
	private String pendingAction;
	private StickerHelper stickerHelper;

	/**
	 * Logs the Base64 form of the SHA digest of each signing certificate of the hard-coded
	 * package; a missing package or algorithm is ignored so onCreate goes on.
	 */
	private void printKeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.example.nameart", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		analytics = FirebaseAnalytics.getInstance(this);
		// Must run before setClickListeners and the sticker setup below, which both use the views
		// it looks up.
		bindViews();
		setClickListeners();
		printKeyHash();
		toolbarAnimator = new ToolbarAnimator(HomeActivity.this);
		final Typeface regular = Typeface.createFromAsset(getAssets(), "Aubrey_Regular.ttf");

		// Text left in AppState by an earlier visit is kept; only empty text gets the default
		// greeting.
		if (AppState.cakeText.isEmpty()) {
			AppState.cakeText = "Happy Birthday";
		}

		// Colour and font go back to white and the bundled Aubrey face on each creation, even when
		// the text is kept.
		AppState.textColor = getResources().getColor(R.color.white);
		AppState.textTypeface = regular;

		Bitmap bitmap = AppState.createTextBitmap(HomeActivity.this, AppState.cakeText, getResources().getColor(R.color.white), 5, regular);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
		stickerView.addSticker(new BitmapSticker(bitmapDrawable));
		Log.e("TAG", "Share.imag on create==>" + AppState.imageUrl);
		Log.e("TAG", "Share.image_bitmap on create==>" + AppState.imageBitmap);
		// A chosen image URI is shown directly and nothing is fetched. Otherwise the list is
		// fetched only when online and no image URL, bitmap or API URL is set yet.
		if (AppState.imageUri == null) {
			if (NetworkUtil.isNetworkAvailable(HomeActivity.this) && AppState.imageUrl.equals("")
					&& (AppState.imageBitmap == null) && AppState.apiUrl.equals("")) {
				// Since apiUrl is empty here, the task uses its default address branch.
				new LoadCakeTask().execute();
			}
		} else {
			cakeBackground.setImageURI(AppState.imageUri);
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Only logs the density bucket; any density outside these cases logs nothing.
		switch (displayMetrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			Log.e("TAG", "DENSITY_LOW");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			Log.e("TAG", "DENSITY_MEDIUM");
			break;

		case DisplayMetrics.DENSITY_HIGH:
			Log.e("TAG", "DENSITY_HIGH");
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			Log.e("TAG", "DENSITY_XHIGH");
			break;

		case DisplayMetrics.DENSITY_XXHIGH:
			Log.e("TAG", "DENSITY_XXHIGH");
			break;

		case DisplayMetrics.DENSITY_XXXHIGH:
			Log.e("TAG", "DENSITY_XXXHIGH");
			break;
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Logs each key code, then leaves dispatch to the default handling.
		Log.i("key pressed", String.valueOf(event.getKeyCode()));
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Back always closes the screen, even while a colour or font strip is open.
		this.finish();
	}

	@Override
	public void onClick(View view) {

		if (view == addTextButton) {

			showAddTextDialog();

		} else if (view == cakeView) {
			Intent cake = new Intent(HomeActivity.this, CakeActivity.class);
			cake.putExtra("Activity", "HomeActivity");
			startActivity(cake);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

		} else if (view == colorButton) {
			// Both strips are emptied so that only the rows being built exist; highlightColor and
			// highlightFont find rows by child index.
			fontsLayout.removeAllViews();
			circleColorLayout.removeAllViews();

			String[] colors = getResources().getStringArray(R.array.al_color);
			for (int i = 0; i < colors.length; i++) {
				View circleColorView = getLayoutInflater().inflate(R.layout.row_circle, null);
				ImageView circle = circleColorView.findViewById(R.id.iv_color_circle);
				ImageView colorSelect = circleColorView
						.findViewById(R.id.iv_color_select);

				colorValues.add(colors[i]);

				// The circle's background is a GradientDrawable from custom_circle, and the fill
				// of its current state takes the parsed colour; for example, a string like #FF0000
				// gives opaque red.
				circle.setBackgroundResource(R.drawable.custom_circle);
				((GradientDrawable) circle.getBackground().getCurrent()).setColor(Color
						.parseColor(colorValues.get(i)));

				// Marks the circle chosen on an earlier visit when the strip is rebuilt.
				if (AppState.selectedColor == i) {
					colorSelect.setVisibility(View.VISIBLE);
				}
				final int position = i;

				circle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stores the colour first, so later font or text changes draw with it,
						// then redraws the text with the current typeface.
						AppState.textColor = (Color.parseColor(colorValues.get(position)));
						Bitmap bitmap = AppState.createTextBitmap(HomeActivity.this,
								AppState.cakeText,
								Color.parseColor(colorValues.get(position)), 5,
								 AppState.textTypeface);
						BitmapDrawable bitmapDrawable = new BitmapDrawable(
								HomeActivity.this.getResources(), bitmap);

						stickerView.replace(new BitmapSticker(bitmapDrawable));

						colorHistory.add(position);
						// The stored index marks the right circle on the next rebuild;
						// highlightColor moves the mark now without rebuilding.
						AppState.selectedColor = position;
						highlightColor(position);
					}
				});
				circleColorLayout.addView(circleColorView);
			}

			// Colour and font strips share rowViewLayout. Showing it, swapping toolbars and
			// showing the close button is undone by the closeLayout branch.
			colorScroll.setVisibility(View.VISIBLE);
			rowViewLayout.setVisibility(View.VISIBLE);

			toolbarAnimator.animateIn(rowViewLayout);
			toolbarAnimator.animateOut(bottomLayout);

			bottomLayout.setVisibility(View.GONE);

			closeLayout.setVisibility(View.VISIBLE);

		}
		else if (view == fontsButton) {
			circleColorLayout.removeAllViews();
			fontsLayout.removeAllViews();
			// Font names indexed like fontPreviews; position i loads the asset named by entry i.
			final String[] fonts_name = getResources().getStringArray(R.array.al_fonts);
			for (int i = 0; i < fontPreviews.length; i++) {
				View fontsRowView = getLayoutInflater().inflate(R.layout.row_fonts, null);
				ImageView fontsImage = fontsRowView.findViewById(R.id.iv_fonts);

				fontsImage.setImageResource(fontPreviews[i]);

				// Gives the font chosen earlier the selected background when the strip is rebuilt.
				if (AppState.selectedFont == i) {
					fontsImage.setBackgroundResource(R.drawable.select_font_image);
				}

				final int position = i;

				fontsImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("TAG", "Fonts click:===>" + position);
						Log.e("TAG", "Fonts click name:===>" + fonts_name[position] + ".ttf");
						// For example, position 2 loads the asset named by the third entry of
						// al_fonts with .ttf added; createFromAsset throws if no such asset
						// exists.
						Typeface font = Typeface.createFromAsset(getAssets(), fonts_name[position]
								+ ".ttf");
						AppState.textTypeface = font;
						AppState.selectedFont = position;

						// Redraws with the stored colour, so a font change keeps the colour chosen
						// earlier.
						Bitmap bitmap = AppState.createTextBitmap(HomeActivity.this,
								AppState.cakeText, AppState.textColor, 5,
								font);
						BitmapDrawable bitmapDrawable = new BitmapDrawable(
								HomeActivity.this.getResources(), bitmap);

						stickerView.replace(new BitmapSticker(bitmapDrawable));

						highlightFont(position);
					}
				});

				fontsLayout.addView(fontsRowView);
			}

			// Hides the colour strip, because the font strip shows in the same shared row panel.
			bottomLayout.setVisibility(View.GONE);
			colorScroll.setVisibility(View.GONE);
			rowViewLayout.setVisibility(View.VISIBLE);
			fontsScroll.setVisibility(View.VISIBLE);
			Animation animationUp = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.slide_up);
			fontsScroll.startAnimation(animationUp);

			Animation animationDown = AnimationUtils.loadAnimation(HomeActivity.this,
					R.anim.slide_down);
			bottomLayout.startAnimation(animationDown);
			bottomLayout.setVisibility(View.GONE);
			closeLayout.setVisibility(View.VISIBLE);

		}else if (view == saveButton) {
			// Unlocks the sticker, fires clicks on the background and layout, and clears the
			// sticker selection before the layout is drawn into its cache.
			stickerView.setLocked(false);
			cakeBackground.performClick();
			bgImageLayout.performClick();
			stickerView.clearSelection();
			// With permission held, the layout is captured, saved through AppState.saveBitmap and
			// shown full screen. Without it, the request is made and onRequestPermissionsResult
			// continues.
			if (checkStoragePermission()) {
				pendingAction = "save";
				 
				// Invalidate, enable the cache and build it, in that order, so getDrawingCache
				// returns the layout as it is drawn now.
				bgImageLayout.invalidate();
				 bgImageLayout.setDrawingCacheEnabled(true);
				 bgImageLayout.buildDrawingCache();
				 
				 AppState.saveBitmap(HomeActivity.this, bgImageLayout.getDrawingCache());
				 
				 Intent intent = new Intent(HomeActivity.this, FullScreenImageActivity.class);
				 intent.putExtra("avairy", "");
				 startActivity(intent);
				 overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else {
				pendingAction = "save";
				ActivityCompat.requestPermissions(HomeActivity.this,
						permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
						REQUESTED_PERMISSION);
			}

		} 
		else if (view == myPhotosButton) {

			// Same permission pattern as save: go straight on when granted, otherwise record the
			// action and ask.
			if (checkStoragePermission()) {
				pendingAction = "my_photos";
				startActivity(new Intent(HomeActivity.this, MyPhotosActivity.class));
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			} else {
				pendingAction = "my_photos";
				ActivityCompat.requestPermissions(HomeActivity.this,
						permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
						REQUESTED_PERMISSION);
			}

		} else if (view == morePicsButton) {
			startActivity(new Intent(HomeActivity.this, MorePicsActivity.class));
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

		} else if (view == retryLayout) {
			// Offline taps do nothing, and the retry panel stays visible.
			if(NetworkUtil.isNetworkAvailable(this)) {
				new LoadCakeTask().execute();
			}
		} else if (view == closeLayout) {
			// Reverses the colour or font branch: base toolbar back, row panel hidden, close
			// button hidden but still taking space.
			bottomLayout.setVisibility(View.VISIBLE);

			toolbarAnimator.animateIn(bottomLayout);
			toolbarAnimator.animateOut(rowViewLayout);

			rowViewLayout.setVisibility(View.GONE);
			closeLayout.setVisibility(View.INVISIBLE);
		}
	}

	/** Highlight selected font */
	private void highlightFont(int position) {
		// Walks each row of the font strip; the row at position gets the selected background and
		// each other row the unselected one, so exactly one is marked.
		for (int i = 0; i < fontsLayout.getChildCount(); i++) {
			ImageView fontsImage = fontsLayout.getChildAt(i).findViewById(
					R.id.iv_fonts);

			if (position == i) {
				fontsImage.setBackgroundResource(R.drawable.select_font_image);
			} else {
				fontsImage.setBackgroundResource(R.drawable.unselect_font_image);
			}
		}
	}

	/** Highlight selected color */
	private void highlightColor(int position) {
		// Same as highlightFont for colours: only the circle at position keeps its visible select
		// mark.
		for (int i = 0; i < circleColorLayout.getChildCount(); i++) {
			ImageView colorSelect = circleColorLayout.getChildAt(i).findViewById(
					R.id.iv_color_select);

			if (position == i) {
				colorSelect.setVisibility(View.VISIBLE);
			} else {
				colorSelect.setVisibility(View.GONE);
			}
		}
	}

	/** Reference all views */
	private void bindViews() {
		stickerView = findViewById(R.id.sticker_view);
		addTextButton = findViewById(R.id.iv_add_text);
		cakeView = findViewById(R.id.iv_cake);
		cakeBackground = findViewById(R.id.iv_cake_bg);

		mainLayout = findViewById(R.id.ll_main);
		colorButton = findViewById(R.id.iv_color);
		bottomLayout = findViewById(R.id.ll_bottom);
		colorScroll = findViewById(R.id.hs_color);
		rowViewLayout = findViewById(R.id.ll_row_view);
		circleColorLayout = findViewById(R.id.ll_circle_color);
		footerLayout = findViewById(R.id.ll_footer);
		fontsLayout = findViewById(R.id.ll_add_fonts);
		bgImageContainer = findViewById(R.id.ll_bg_image);
		bgImageLayout = findViewById(R.id.rl_bg_image);
		closeLayout = findViewById(R.id.ll_common_close);
		fontsScroll = findViewById(R.id.hs_fonts);
		myPhotosButton = findViewById(R.id.iv_my_phots);
		saveButton = findViewById(R.id.ic_save);
		fontsButton = findViewById(R.id.iv_fonts);
		morePicsButton = findViewById(R.id.iv_more_pics);
		retryLayout = findViewById(R.id.rl_retry);
		// Stores the display size in pixels in AppState.
		AppState.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		AppState.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		stickerHelper = new StickerHelper(getApplicationContext());
		stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
			@Override
			public void onStickerAdded(Sticker sticker) {
			}

			@Override
			public void onStickerClicked(Sticker sticker) {
				Log.e("TAG", "onStickerClicked ");
			}

			@Override
			public void onStickerDeleted(Sticker sticker) {
				Log.e("TAG", "sticker_deleted");
				// The only callback with an effect: it makes the next confirmed text add a fresh
				// sticker.
				stickerDeleted = true;
			}

			@Override
			public void onStickerDragFinished(Sticker sticker) {

			}

			@Override
			public void onStickerZoomFinished(Sticker sticker) {

			}

			@Override
			public void onStickerFlipped(Sticker sticker) {

			}
		});

	}

	/** Load image on background image */
	private class LoadCakeTask extends AsyncTask<String, Void, Void> {
		/**
		 * Written on the background thread and read in onPostExecute; stays null when the request
		 * throws.
		 */
		String responseBody;
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Indeterminate dialog that cannot be cancelled, kept until onPostExecute.
			progressDialog = ProgressDialog.show(HomeActivity.this, "", "Loading...", true, false);
					progressDialog.show();

		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				String apiUrl = "";

				// An empty AppState.apiUrl selects the built-in address; in both branches spaces
				// become %20 before the URL is built.
				if (AppState.apiUrl.equals("")) {
					final String inputUrl = "http://api.birthdaycake.example/art_work/api/picApplications/3";
					String url = inputUrl.replaceAll(" ", "%20");

					apiUrl = url;
					responseBody = HttpClient.getResponse(new URL(apiUrl));
				} else {
					String imageUrl = AppState.apiUrl;
					String imageNewUrl = imageUrl.replaceAll(" ", "%20");
					responseBody = HttpClient.getResponse(new URL(imageNewUrl));
				}
				Log.e("TAG", "" + responseBody);
			} catch (Exception e) {
				// Failures are only logged; responseBody stays null and onPostExecute takes the
				// no-response path.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				// The dialog is closed first, so it closes even when parsing fails.
				progressDialog.cancel();
				if (responseBody != null) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						// Only status 1 updates the list and views; any other status leaves the
						// screen as it was.
						if (jsonObject.getString("status").equals("1")) {
							imageItems.clear();
							bgImageContainer.setVisibility(View.VISIBLE);
							retryLayout.setVisibility(View.GONE);

							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								CakeImage image = new CakeImage();

								image.setImage(obj.getString("image"));
								imageItems.add(image);
								// For each parsed item, the list so far is published, saved as
								// JSON under offline_images, and its first entry is loaded into
								// the background.
								AppState.cakeImages = imageItems;
								PreferenceUtils.putString(HomeActivity.this, "offline_images", new Gson().toJson(imageItems));
								Picasso.with(HomeActivity.this).load(AppState.cakeImages.get(0).getImage()).into(cakeBackground);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (PreferenceUtils.getString(HomeActivity.this, "offline_images").isEmpty()) {
					// The request failed and no list is saved: the retry panel shows, as when
					// offline.
					bgImageContainer.setVisibility(View.GONE);
					retryLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Add text on cake */
	private void showAddTextDialog() {
		// Builds the text entry dialog: keyboard shown, no title, not closed by outside touches.
		final Dialog dialog = new Dialog(HomeActivity.this, R.style.CustomDialog);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_add_text);
		// Width is 70 percent of the screen width; for example, 1080 px gives 756 px.
		int dpWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
		dialog.getWindow().setLayout(dpWidth, WindowManager.LayoutParams.WRAP_CONTENT);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		ImageView cancel = dialog.findViewById(R.id.iv_cancel);
		ImageView ok = dialog.findViewById(R.id.iv_ok);
		inputText = dialog.findViewById(R.id.et_email_pwd);
		// Pre-filled with the current text, with the cursor placed at its end.
		inputText.setText(AppState.cakeText);
		inputText.setSelection(inputText.getText().length());
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// onKey only logs, so typed keys still reach the field.
		inputText.setOnKeyListener(this);

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Empty input leaves the text and sticker as they were.
				if (inputText.getText().toString().length() > 0) {
					// The stored text is trimmed, while the bitmap below is drawn from the input
					// as typed.
					AppState.cakeText = inputText.getText().toString().trim();
					Bitmap bitmap = AppState.createTextBitmap(HomeActivity.this, inputText.getText().toString(),
							AppState.textColor, 5, AppState.textTypeface);
					BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);

					// Replaces the current sticker normally; after a deletion it adds a new one
					// and clears the flag.
					if (!stickerDeleted) {
						stickerView.replace(new BitmapSticker(bitmapDrawable));
					} else {
						stickerDeleted = false;
						stickerView.addSticker(new BitmapSticker(bitmapDrawable));
					}
				}
			}
		});

		// Only logs; the sticker changes just when OK is pressed.
		inputText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.e("TAG", "beforeTextChanged==>" + s);

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.e("TAG", "afterTextChanged==>" + s.length());

				if (s.length() > 0) {

				}
			}
		});

		dialog.show();
	}

	  
	
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only logs the action. Returning false lets the EditText handle the key itself.
		Log.e("TAG", "  event.getAction()"+ event.getAction());
		
		return false;// pass on to other listeners.
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("TAG", "Share.imag==>" + AppState.imageUrl);
		Log.e("TAG", "Share.image==>" + AppState.imageBitmap);
		// Each return resets the toolbars to the base state with no strip open.
		bottomLayout.setVisibility(View.VISIBLE);
		colorScroll.setVisibility(View.GONE);
		rowViewLayout.setVisibility(View.GONE);
		fontsScroll.setVisibility(View.GONE);
		closeLayout.setVisibility(View.INVISIBLE);
		// Order of choice: picked URI, then image URL, then the first image of the saved offline
		// list.
		if (AppState.imageUri == null) {
			if (!AppState.imageUrl.equals("")) {
				Log.e("TAG", "if on resume");
				// An image URL replaces everything in mainLayout with one full-size stretched
				// ImageView; offline, Picasso may use only its cache.
				mainLayout.removeAllViews();
				ImageView imageView = new ImageView(this);
				if (NetworkUtil.isNetworkAvailable(HomeActivity.this)) {
					Picasso.with(this).load(AppState.imageUrl).into(imageView);
				} else {
					Picasso.with(this).load(AppState.imageUrl)
							.networkPolicy(NetworkPolicy.OFFLINE).into(imageView);
				}

				imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ScaleType.FIT_XY);
				mainLayout.addView(imageView);
			} else {
				Log.e("TAG", "else");
				// Reads the list LoadCakeTask saved and shows its first image from the cache only.
				String response = PreferenceUtils.getString(HomeActivity.this, "offline_images");

				if (!response.isEmpty()) {
					CakeImage[] image_items = new Gson().fromJson(response, CakeImage[].class);
					Log.e("TAG", "Arrays.asList(image_items).get(0).getImage()==>"
							+ Arrays.asList(image_items).get(0).getImage());
					Log.e("TAG", "if");
					Picasso.with(this).load(Arrays.asList(image_items).get(0).getImage())
							.networkPolicy(NetworkPolicy.OFFLINE).into(cakeBackground);
				} else {
					// With no saved list and no network, the retry panel replaces the background
					// area.
					if (!NetworkUtil.isNetworkAvailable(this)) {
						bgImageContainer.setVisibility(View.GONE);
						retryLayout.setVisibility(View.VISIBLE);
					}

				}

			}

		} else {
			// A picked URI also replaces mainLayout's contents with one stretched full-size image.
			mainLayout.removeAllViews();
			ImageView imageView = new ImageView(this);

			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setImageURI(AppState.imageUri);
			mainLayout.addView(imageView);

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {

		if (requestCode == REQUESTED_PERMISSION) {

			// Only the first result is checked, since checkStoragePermission asks for at most one
			// permission.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// permission granted you can perform your task
				Log.e("TAG", "is_permission==>" + pendingAction);
				if (pendingAction == "save") {
					// After a grant for save, the captured layout goes to EditImageActivity
					// through AppState.editBitmap, not to saveBitmap and the full-screen viewer
					// used when permission was already held.
					bgImageLayout.invalidate();
					bgImageLayout.setDrawingCacheEnabled(true);
					bgImageLayout.buildDrawingCache();
					Bitmap bitmap = bgImageLayout.getDrawingCache();

					Intent intent = new Intent(HomeActivity.this, EditImageActivity.class);
					AppState.editBitmap = bitmap;
					startActivity(intent);

				} else {
					// Any other pending action after a grant opens My Photos.
					startActivity(new Intent(HomeActivity.this, MyPhotosActivity.class));
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

				}
			} else {
				// A denial drops the pending action and tells the user with a toast.
				pendingAction = "";
				Toast.makeText(HomeActivity.this, "Oops you just denied the permission",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/** Set click listeners on views */
	private void setClickListeners() {
		addTextButton.setOnClickListener(this);
		cakeView.setOnClickListener(this);
		colorButton.setOnClickListener(this);
		fontsButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		myPhotosButton.setOnClickListener(this);
		morePicsButton.setOnClickListener(this);
		retryLayout.setOnClickListener(this);
		closeLayout.setOnClickListener(this);
		// The retry panel starts hidden; LoadCakeTask or onResume shows it when no background can
		// be loaded.
		retryLayout.setVisibility(View.GONE);
	}

	/** Check storage permission */
	private boolean checkStoragePermission() {
		// Cleared first, so the list holds only what is missing now and not leftovers from an
		// earlier check.
		permissionsNeeded.clear();
		if (ContextCompat.checkSelfPermission(HomeActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		Log.e("TAG", "listPermissionsNeeded===>" + permissionsNeeded);
		// An empty list means write access is already granted.
		return permissionsNeeded.isEmpty();
	}

}
