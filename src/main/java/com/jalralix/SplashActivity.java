package com.jalralix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Shows the splash for splashDelay ms (1000 = 1 s), then opens SplashHomeActivity and finishes so
 * back does not return here.
 */
public class SplashActivity extends Activity {

    private final int splashDelay = 1000;
    private FirebaseAnalytics firebaseAnalytics;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        firebaseAnalytics = FirebaseAnalytics.getInstance(SplashActivity.this);
        handler.postDelayed(new Runnable(){

            @Override
            public void run() {
                // This method will be executed once the timer is over
                Intent i = new Intent(SplashActivity.this, SplashHomeActivity.class);
                startActivity(i);
                // close this activity
                finish();
            }
        }, splashDelay);
    }

    /** Leaving before the delay is over, e.g. with back, opens nothing. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
