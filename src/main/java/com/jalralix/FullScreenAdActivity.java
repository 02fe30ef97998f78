/*
 * onCreate switches the window to full screen, then calls findViews, setListeners and loadContent
 * in that order, because loadContent uses the views found first. loadContent decodes the ad's
 * Base64 image and chains animation listeners so the animations loop with no end. Touching the
 * image or pressing download opens the ad's store page. If that intent throws, a web store page
 * for a fixed package id opens instead. Only a download click sets openedMarket, and onRestart
 * then closes this screen when the user comes back.
 */
package com.jalralix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Share.AppState;
import com.Share.NetworkUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Full-screen promotion for the entry of AppState.fullAds at AppState.currentAdIndex, linking to its
 * store page.
 */
public class FullScreenAdActivity extends Activity implements View.OnClickListener {
    private Button cancelButton;
    private Button downloadButton;
    private ImageView cockImage;
    private Intent marketIntent;
    private FirebaseAnalytics analytics;
    private RelativeLayout relativeLayout;
    /**
     * Set only by the download button, not by the image touch listener. onRestart checks it.
     */
    private boolean openedMarket = false;
    Animation zoomInAnimation, zoomOutAnimation, shakeAnimation;

    private void findViews() {
        cancelButton = findViewById(R.id.btn_cancel);
        downloadButton = findViewById(R.id.btn_download);
        cockImage = findViewById(R.id.cock);
        relativeLayout = findViewById(R.id.relative);
    }

    private void setListeners() {
        downloadButton.setOnClickListener(FullScreenAdActivity.this);
        cancelButton.setOnClickListener(this);
    }

    private void loadContent() {
        Log.e("init", "init");
        try {
            // An out-of-range currentAdIndex or a null entry throws and is caught below. That skips
            // all the animation and touch setup that follows.
            if (!AppState.fullAds.get(AppState.currentAdIndex).getImageData().equalsIgnoreCase("")) {
                // The Base64 text is decoded to bytes and then to a bitmap. decodeByteArray
                // returns null for bytes that are not an image, which clears the view.
                byte[] b = Base64.decode(AppState.fullAds.get(AppState.currentAdIndex).getImageData(), Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                cockImage.setImageBitmap(bmp);
            }
            zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
            zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout);
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            downloadButton.setAnimation(shakeAnimation);
            cockImage.setAnimation(zoomInAnimation);

            // Restarting the shake from its own end callback keeps the download button shaking for
            // as long as the screen is shown.
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    downloadButton.startAnimation(shakeAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            // zoomIn starts zoomOut when it ends and zoomOut starts zoomIn, so the image pulses
            // back and forth without stopping.
            zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cockImage.startAnimation(zoomOutAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cockImage.startAnimation(zoomInAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // This runs for each touch event the listener receives, not only for a completed tap.
            // It only opens the store when a network is available.
            cockImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (NetworkUtil.isNetworkAvailable(FullScreenAdActivity.this)) {
                            marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", AppState.fullAds.get(AppState.currentAdIndex).getPackageName())));
                            startActivity(marketIntent);
                        }
                    } catch (Exception e) {
                        // Reached when building or starting the market intent throws, for example
                        // on an invalid index or when no app handles market: links. It opens a web
                        // page for a fixed package id rather than the ad's own package.
                        marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=%1$s", "com.example.routeplanner")));
                        startActivity(marketIntent);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            finish();
        } else if (v == downloadButton) {
            try {
                // Unlike the touch path, this does not check the network before starting the
                // market intent.
                marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", AppState.fullAds.get(AppState.currentAdIndex).getPackageName())));
                startActivity(marketIntent);
                openedMarket = true;
            } catch (Exception e) {
                marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=%1$s", "com.example.routeplanner")));
                startActivity(marketIntent);
                openedMarket = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so this order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_full_screen_ad);
        analytics = FirebaseAnalytics.getInstance(this);

        findViews();
        setListeners();
        loadContent();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Closes the screen when the user returns from the store after a download click. A return
        // after an image touch keeps it open.
        if (openedMarket) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
