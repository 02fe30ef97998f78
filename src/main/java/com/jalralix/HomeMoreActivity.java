/*
 * Edits a cake picture that carries a text sticker. onResume places a background image in
 * mainLayout and, when the sticker view is empty, seeds a bitmap sticker drawn from
 * AppState.titleName, AppState.textColor and AppState.textTypeface. The toolbar buttons all go
 * through onClick, which opens the text dialog, builds the colour or font strip, or starts other
 * screens. Each text, colour or font change redraws the title with AppState.createTextBitmap and
 * swaps it into stickerView, so AppState carries the current choices across screens and visits.
 * Saving and My Photos first pass checkPermissions; when storage access is missing, the chosen
 * action waits in pendingAction and onRequestPermissionsResult finishes it.
 */
package com.jalralix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Share.AppState;
import com.Share.DialogUtil;
import com.Share.NetworkUtil;
import com.Share.PreferenceUtils;
import com.Share.ToolbarAnimator;
import com.StickerView.BitmapSticker;
import com.StickerView.Sticker;
import com.StickerView.StickerHelper;
import com.StickerView.StickerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.model.CakeImage;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Handles its own buttons through the single onClick below, which compares the clicked view
 * against each button field by identity.
 */
public class HomeMoreActivity extends Activity implements View.OnClickListener {
    private StickerView stickerView;
    private ImageView addTextButton;
    private ImageView cakeButton;
    private ImageView cakeBgView;
    private ImageView colorButton;
    private ImageView fontsButton;
    private ImageView saveButton;
    private ImageView myPhotosButton;
    private ImageView morePicsButton;
    private LinearLayout mainLayout;
    private LinearLayout bottomLayout;
    private LinearLayout circleColorLayout;
    private LinearLayout fontsLayout;
    private LinearLayout footerLayout;
    private LinearLayout closeLayout;
    private LinearLayout rowViewLayout;
    private HorizontalScrollView colorScrollView;
    private HorizontalScrollView fontsScrollView;
    private RelativeLayout bgImageLayout;
    private StickerHelper stickerHelper;
    private ArrayList<String> colorHexList = new ArrayList<>();
    /**
     * Each colour tap appends the chosen index here, so picking the same colour twice stores it
     * twice.
     */
    private ArrayList<Integer> selectedColorHistory = new ArrayList<>();
    private ToolbarAnimator layoutSlider;
    // Set when the user deletes the text sticker, so the next text is added instead of replacing
    private boolean stickerDeleted = false;
    /**
     * Rebuilt by every checkPermissions call; the permission requests in onClick pass whatever
     * that call left here, so the check must run before each request.
     */
    List<String> permissionsNeeded = new ArrayList<String>();
    private ArrayList<CakeImage> imageItems = new ArrayList<>();
    private Integer[] fontThumbnails;
    /**
     * Holds "save" or "my_photos" while a permission request is pending, and is set to an empty
     * string when the user denies it.
     */
    private String pendingAction;

    private FirebaseAnalytics analytics;
    /**
     * Request code sent with each permission request and matched in onRequestPermissionsResult;
     * results carrying any other code are ignored there.
     */
    private int permissionRequestCode = 23;
    private String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

    /**
     * Runs before onCreate, so the thumbnail array is ready when the fonts strip is first built.
     */
    public HomeMoreActivity()
    {
        // This order is the display order in the fonts strip and the index stored in
        // AppState.selectedFont.
        fontThumbnails = new Integer[]{R.drawable.ic_aubrey_regular,
                R.drawable.ic_antherton_cloister_reg,
                R.drawable.ic_arellion_regular,
                R.drawable.ic_batik_gangster_normal,
                R.drawable.ic_bouclettesdemo_medium,
                R.drawable.ic_clocker_medium,
                R.drawable.ic_curely_regular,
                R.drawable.ic_curly_fleur_caps,
                R.drawable.ic_firlefanz_demo_regular,
                R.drawable.ic_dark_garden_regular,
                R.drawable.ic_donrees_claws_regular,
                R.drawable.ic_false_advertising_regular,
                R.drawable.ic_feetish_regular,
                R.drawable.ic_fiddums_family_regular,
                R.drawable.ic_firlefanz_demo_regular};

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        analytics = FirebaseAnalytics.getInstance(this);
        // initViews must run before bindClickListeners, because that method dereferences the
        // button fields initViews fills.
        initViews();
        bindClickListeners();
        // Created after the views; only the close action in onClick uses it.
        layoutSlider = new ToolbarAnimator(this);

        Log.e("TAG", "title name==>" + AppState.titleName);

        Log.e("TAG", "Share.imag on create==>" + AppState.imageUrl);


        Log.e("TAG", "Share.image_bitmap on create==>" + AppState.imageBitmap);
    }

    /**
     * Routes the toolbar buttons and the close strip to this activity's onClick; the colour
     * circles and font thumbnails get their own listeners instead.
     */
    private void bindClickListeners() {
        addTextButton.setOnClickListener(this);
        cakeButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        fontsButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        myPhotosButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        morePicsButton.setOnClickListener(this);
    }

    /**
     * Gives the font row at index the selected background and resets all others. The index is a
     * child position in fontsLayout, which matches the fontThumbnails index because the strip is
     * rebuilt in that order each time it opens. Example: index 2 highlights the third thumbnail
     * and clears the rest.
     */
    private void highlightFont(int index) {
        for (int i = 0; i < fontsLayout.getChildCount(); i++) {
            View childView = fontsLayout.getChildAt(i);
            ImageView fontsImage = childView.findViewById(R.id.iv_fonts);
            if (index == i) {
                fontsImage.setBackgroundResource(R.drawable.select_font_image);
            } else {
                fontsImage.setBackgroundResource(R.drawable.unselect_font_image);
            }
        }
    }

    /**
     * Looks up every view from activity_home, records the display size and registers the sticker
     * listener; onCreate calls it before anything touches these fields.
     */
    private void initViews() {
        stickerView = findViewById(R.id.sticker_view);
        addTextButton = findViewById(R.id.iv_add_text);
        cakeButton = findViewById(R.id.iv_cake);
        cakeBgView = findViewById(R.id.iv_cake_bg);
        mainLayout = findViewById(R.id.ll_main);
        colorButton = findViewById(R.id.iv_color);
        bottomLayout = findViewById(R.id.ll_bottom);
        rowViewLayout = findViewById(R.id.ll_row_view);
        colorScrollView = findViewById(R.id.hs_color);
        circleColorLayout = findViewById(R.id.ll_circle_color);
        closeLayout = findViewById(R.id.ll_common_close);
        footerLayout = findViewById(R.id.ll_footer);
        fontsLayout = findViewById(R.id.ll_add_fonts);
        bgImageLayout = findViewById(R.id.rl_bg_image);
        fontsScrollView = findViewById(R.id.hs_fonts);
        myPhotosButton = findViewById(R.id.iv_my_phots);
        saveButton = findViewById(R.id.ic_save);
        fontsButton = findViewById(R.id.iv_fonts);
        morePicsButton = findViewById(R.id.iv_more_pics);

        // Stored in AppState as pixel sizes so other code can size against the screen.
        AppState.screenWidth= getWindowManager().getDefaultDisplay().getWidth();
        AppState.screenHeight= getWindowManager().getDefaultDisplay().getHeight();
        stickerHelper = new StickerHelper(getApplicationContext());
        // Only deletion is acted on; the other callbacks do nothing.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.e("TAG", "sticker_deleted");
                stickerDeleted = true;
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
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


    /**
     * Shows the white ring only on the colour row at selectedIndex and hides it on every other
     * row, using the same child-position rule as highlightFont.
     */
    private void selectCircleColor(int selectedIndex) {
        for (int i = 0; i < circleColorLayout.getChildCount(); i++) {
            View childView = circleColorLayout.getChildAt(i);
            ImageView whiteCircle = childView.findViewById(R.id.iv_color_select);
            if (selectedIndex == i) {
                whiteCircle.setVisibility(View.VISIBLE);
            } else {
                whiteCircle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when write storage access is granted. As a side effect it empties
     * permissionsNeeded and adds the write permission to it when missing, so the list is empty
     * exactly when true is returned.
     */
    private boolean checkPermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsNeeded.clear();
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        Log.e("TAG", "listPermissionsNeeded===>" + permissionsNeeded);
        if (!permissionsNeeded.isEmpty()) {
            return false;
        }
        return true;
    }


    /**
     * Shows a title editor prefilled with AppState.titleName. On OK it stores the trimmed text,
     * renders the untrimmed text to a bitmap, and either replaces the current sticker or, after a
     * deletion, adds a new one.
     */
    private void showAddTextDialog() {
        final Dialog dialog = new Dialog(HomeMoreActivity.this, R.style.CustomDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_add_text);
        // The dialog is 70% of the screen width, truncated to an int: on a 1080px wide screen that
        // is 756px.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.70);
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final ImageView cancelButton = dialog.findViewById(R.id.iv_cancel);
        final ImageView okButton = dialog.findViewById(R.id.iv_ok);
        final EditText input = dialog.findViewById(R.id.et_email_pwd);
        input.setText(AppState.titleName);
        // Places the cursor after the prefilled title.
        input.setSelection(input.getText().length());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The length test and the bitmap both use the untrimmed text, so whitespace-only
                // input still renders. Only AppState.titleName is trimmed.
                if (input.getText().toString().length() > 0) {
                    AppState.titleName = input.getText().toString().trim();

                    Bitmap bitmap = AppState.createTextBitmap(HomeMoreActivity.this, input.getText().toString(), AppState.textColor, 5, AppState.textTypeface);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);

                    // Replace is used while the text sticker still exists; once the user has
                    // deleted it, a fresh sticker is added and the flag reset, so later edits go
                    // back to replace.
                    if (!stickerDeleted) {
                        stickerView.replace(new BitmapSticker(bitmapDrawable));
                    } else {
                        stickerDeleted = false;
                        stickerView.addSticker(new BitmapSticker(bitmapDrawable));
                    }
                }
            }
        });

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("TAG","beforeTextChanged==>"+s);
            }

            // Records whether the latest edit grew the text, for afterTextChanged to read.
            // Example: typing one character gives before 0 and count 1, so true; deleting one
            // gives before 1 and count 0, so false.
            private boolean grew;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                grew = count > before;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Appending inside afterTextChanged re-enters this watcher. At length 50 the
                // newline makes it 51, which fails the test, so there is only one extra call.
                Log.e("TAG", "afterTextChanged==>" + s.length());
                // Break the line every 50 characters as the text grows. Deleting back to 50, or
                // clearing the field, adds nothing.
                if (grew && s.length()%50==0)  {
                    s.append("\n");
                }
            }
        });
        dialog.show();
    }

    /**
     * Back just closes this activity, with no extra handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view == addTextButton) {
            showAddTextDialog();
        } else if (view == cakeButton) {
            // The cake picker opens only with a network connection; otherwise an alert is shown
            // and nothing starts.
            if (NetworkUtil.isNetworkAvailable(HomeMoreActivity.this)) {
                Intent intent = new Intent(HomeMoreActivity.this, CakeActivity.class);
                // Tells CakeActivity which screen launched it.
                intent.putExtra("Activity", "HomeMoreActivity");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            } else {
                DialogUtil.showAlert(HomeMoreActivity.this, "Network Connection", "Internet not available");
            }

        } else if (view == colorButton) {
            // Both strips are emptied before rebuilding, so child positions line up with the
            // colour indexes that selectCircleColor uses.
            circleColorLayout.removeAllViews();
            fontsLayout.removeAllViews();
            // One circle row is inflated per entry of the al_color array, and each entry must be a
            // string that Color.parseColor accepts.
            String[] colorCodeList = getResources().getStringArray(R.array.al_color);
            for (int i = 0; i < colorCodeList.length; i++) {
                View row_view = getLayoutInflater().inflate(R.layout.row_circle, null);
                ImageView circle = row_view.findViewById(R.id.iv_color_circle);
                ImageView white_circle = row_view.findViewById(R.id.iv_color_select);

                colorHexList.add(colorCodeList[i]);
                circle.setBackgroundResource(R.drawable.custom_circle);
                // getCurrent returns the drawable currently shown, which is then tinted with this
                // row's colour.
                GradientDrawable drawable = (GradientDrawable) circle.getBackground().getCurrent();
                drawable.setColor(Color.parseColor(colorHexList.get(i)));
                // The ring starts visible only on the row saved as AppState.selectedColor.
                if (AppState.selectedColor == i) {
                    white_circle.setVisibility(View.VISIBLE);
                }

                // Copied to a final local so the listener keeps this row's index.
                final int colorIndex = i;
                circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap redraws the current title in the new colour, replaces the sticker,
                        // and saves the index in AppState so the ring reappears on the next open.
                        AppState.textColor = Color.parseColor(colorHexList.get(colorIndex));

                        Bitmap bitmap = AppState.createTextBitmap(HomeMoreActivity.this, AppState.titleName, AppState.textColor, 5,AppState.textTypeface);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);

                        stickerView.replace(new BitmapSticker(bitmapDrawable));

                        AppState.selectedColor = colorIndex;
                        selectedColorHistory.add(colorIndex);

                        selectCircleColor(colorIndex);
                    }
                });
                circleColorLayout.addView(row_view);
            }
            // Swaps the bottom bar for the colour strip, sliding both, and shows the close
            // control.
            bottomLayout.setVisibility(View.GONE);
            rowViewLayout.setVisibility(View.VISIBLE);
            colorScrollView.setVisibility(View.VISIBLE);
            Animation slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            colorScrollView.startAnimation(slideUpAnim);

            Animation slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            bottomLayout.startAnimation(slideDownAnim);
            bottomLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.VISIBLE);
        } else if (view == fontsButton) {
            circleColorLayout.removeAllViews();
            fontsLayout.removeAllViews();
            // Asset base names for the fonts. Entry i must name the file for thumbnail i, and the
            // array needs at least as many entries as fontThumbnails.
            final String[] fontsArray = getResources().getStringArray(R.array.al_fonts);
         for (int i = 0; i < fontThumbnails.length; i++) {


            View row_view = getLayoutInflater().inflate(R.layout.row_fonts, null);
            ImageView iv_fonts = row_view.findViewById(R.id.iv_fonts);
            iv_fonts.setImageResource(fontThumbnails[i]);

            // Only the row saved as AppState.selectedFont starts highlighted.
            if (AppState.selectedFont == i) {
                iv_fonts.setBackgroundResource(R.drawable.select_font_image);
            }
            final int finalI = i;
            iv_fonts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("TAG", "Fonts click:===>" + finalI);
                    Log.e("TAG", "Fonts click name:===>" + fontsArray[finalI] + ".ttf");
                    // Loads the typeface from assets as the name plus .ttf on each tap, then
                    // redraws the title with it and the current colour.
                    AppState.textTypeface = Typeface.createFromAsset(getAssets(), fontsArray[finalI] + ".ttf");
                    Bitmap bitmap = AppState.createTextBitmap(HomeMoreActivity.this, AppState.titleName, AppState.textColor, 5, AppState.textTypeface);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);

                    AppState.selectedFont=finalI ;
                    stickerView.replace(new BitmapSticker(bitmapDrawable));

                    highlightFont(finalI);
                }
            });
            fontsLayout.addView(row_view);
        }

            // Hides the colour strip, which may still be showing from an earlier open, and slides
            // the fonts strip in place of the bottom bar.
            bottomLayout.setVisibility(View.GONE);
            colorScrollView.setVisibility(View.GONE);
            rowViewLayout.setVisibility(View.VISIBLE);
            fontsScrollView.setVisibility(View.VISIBLE);

            Animation slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            fontsScrollView.startAnimation(slideUpAnim);

            Animation slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            bottomLayout.startAnimation(slideDownAnim);
            bottomLayout.setVisibility(View.GONE);

            closeLayout.setVisibility(View.VISIBLE);

        } else if (view == saveButton) {
            // Unlocks the sticker view and drops any sticker selection before the layout is
            // captured.
            stickerView.setLocked(false);
            stickerView.clearSelection();
            // With storage access, the layout is captured, saved through AppState.saveBitmap and
            // shown in the full screen viewer. Without it, the action is recorded and access
            // requested, and the result handler finishes it.
            if (checkPermissions()) {
                pendingAction = "save";
                bgImageLayout.invalidate();
                bgImageLayout.setDrawingCacheEnabled(true);
                // buildDrawingCache renders bgImageLayout into the cache that getDrawingCache then
                // returns as a bitmap.
                bgImageLayout.buildDrawingCache();
                AppState.saveBitmap(HomeMoreActivity.this,bgImageLayout.getDrawingCache());

Intent intent =new Intent(HomeMoreActivity.this, FullScreenImageActivity.class);

                intent.putExtra("avairy", "");
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else {
                pendingAction = "save";
                // Passes the list that checkPermissions just filled, which here holds only the
                // write permission.
                ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permissionRequestCode);
            }
        } else if (view == myPhotosButton) {
            // My Photos needs the same storage access as saving and follows the same request path.
            if (checkPermissions()) {
                pendingAction = "my_photos";
                startActivity(new Intent(HomeMoreActivity.this, MyPhotosActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                pendingAction = "my_photos";
                ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permissionRequestCode);
            }
        } else if (view == morePicsButton) {
            // More Pics opens directly, with no network or permission check.
            startActivity(new Intent(HomeMoreActivity.this, MorePicsActivity.class));
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } else if (view == closeLayout) {
            bottomLayout.setVisibility(View.VISIBLE);
            layoutSlider.animateIn(bottomLayout);
            layoutSlider.animateOut(rowViewLayout);
            rowViewLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Resumes the action saved in pendingAction once access is granted. Only the first result is
     * checked, since each request here asks for one permission. A granted save captures
     * bgImageLayout, hands the bitmap over through AppState.editBitmap and opens
     * EditImageActivity; any other pending value opens My Photos.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("TAG", "is_permission==>" + pendingAction);
                if (pendingAction == "save") {

                    bgImageLayout.invalidate();
                    bgImageLayout.setDrawingCacheEnabled(true);
                    bgImageLayout.buildDrawingCache();
                    Bitmap bm = bgImageLayout.getDrawingCache();

                    Intent intent = new Intent(HomeMoreActivity.this, EditImageActivity.class);
                    AppState.editBitmap = bm;
                    startActivity(intent);

                } else {
                    startActivity(new Intent(HomeMoreActivity.this, MyPhotosActivity.class));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }

            } else {
                // A denial drops the pending action and tells the user.
                pendingAction = "";
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Runs on first start and on each return from another screen, so the panels go back to the
     * bottom bar and the background is reloaded every time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.e("TAG", "Home More Share.imag==>" + AppState.imageUrl);
        Log.e("TAG", "Home More Share.image==>" + AppState.imageBitmap);
        Log.e("TAG", "child count===>" + stickerView.getChildCount());

        bottomLayout.setVisibility(View.VISIBLE);
        colorScrollView.setVisibility(View.GONE);
        rowViewLayout.setVisibility(View.GONE);
        fontsScrollView.setVisibility(View.GONE);
        closeLayout.setVisibility(View.INVISIBLE);

        stickerView.invalidate();
        // Seeds the text sticker only when stickerView holds no sticker. Earlier colour and
        // font choices held in AppState are kept.
        if (stickerView.getStickerCount() == 0) {
            Typeface typeface =Typeface.createFromAsset(getAssets(), "Aubrey_Regular.ttf");
            Log.e("TAG", "Share.color_fonts more===>" + AppState.colorFonts);
            // A colour of zero is taken as not yet chosen and becomes white; a null typeface falls
            // back to Aubrey Regular from assets.
            if (AppState.textColor == 0) {
                AppState.textColor = getResources().getColor(R.color.white);
            }
            if (AppState.textTypeface == null) {
                AppState.textTypeface=typeface;
            }
            Bitmap bitmapText = AppState.createTextBitmap(this, AppState.titleName, AppState.textColor, 5,AppState.textTypeface);
            BitmapDrawable drawableText = new BitmapDrawable(getResources(), bitmapText);
            stickerView.addSticker(new BitmapSticker(drawableText));
        }

        // A URL in AppState takes precedence: Picasso loads it into a new ImageView that fills
        // mainLayout, stretched with FIT_XY.
        if (!AppState.imageUrl.equals("")) {
            Log.e("TAG", "if on resume");
            mainLayout.removeAllViews();
            final ImageView imageView = new ImageView(HomeMoreActivity.this);
            Picasso.with(HomeMoreActivity.this).load(AppState.imageUrl).into(imageView);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mainLayout.addView(imageView);

        } else {
            Log.e("TAG", "else");
            mainLayout.removeAllViews();
            // Fall back to the first cached cake image
            String cakeJson = PreferenceUtils.getString(this, "offline_images");

            // The preference holds a JSON array of CakeImage, and only the first element's image
            // is shown. With nothing stored, mainLayout stays empty.
            if (!cakeJson.isEmpty()) {
                CakeImage[] imageArray = new Gson().fromJson(cakeJson, CakeImage[].class);
                Log.e("TAG", "Arrays.asList(image_items).get(0).getImage()==>" + Arrays.asList(imageArray).get(0).getImage());

                Log.e("TAG", "if");
                mainLayout.removeAllViews();
                final ImageView imageView = new ImageView(HomeMoreActivity.this);
                Picasso.with(HomeMoreActivity.this).load(Arrays.asList(imageArray).get(0).getImage()).into(imageView);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mainLayout.addView(imageView);

            }
        }
    }

}
