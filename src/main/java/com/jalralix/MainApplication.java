/*
 * Sets up app-wide services when the process starts. onCreate keeps a static reference for
 * getInstance and starts OneSignal with a handler that opens a notification's launch URL in a
 * viewing activity. It also holds one interstitial ad, which loadAds creates and requests and
 * which showInterstitial and isInterstitialLoaded then check. Before loadAds runs the ad field is
 * null, so both checks hit an exception, catch it and return false.
 */
package com.jalralix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class MainApplication extends MultiDexApplication {

    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static MainApplication instance;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;

    public static MainApplication getInstance()
    {
        return instance;
    }
    /**
     * Each call builds a new interstitial and request, replacing the previous pair. Requests from
     * the emulator and the listed test devices receive test ads. Any exception is swallowed
     * without a log, which leaves the ad unloaded.
     */
    public void loadAds() {
        try {
            Log.e("HairColorApplication", "LoadAds Called");
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

            adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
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


            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when the ad had finished loading and show was called; otherwise, or on any
     * exception, it returns false.
     */
    public boolean showInterstitial()
    {
        try {
            if (interstitialAd.isLoaded())
            {
                Log.e("HairColorApplication", "requestNewInterstitial isLoaded Called");
                interstitialAd.show();
                return true;

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reports whether the current ad has loaded; any exception, such as a call before loadAds,
     * yields false.
     */
    public boolean isInterstitialLoaded() {
        try {
            if (interstitialAd.isLoaded()&&interstitialAd!=null)
            {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Assigned before the OneSignal setup, so getInstance works even if that setup throws.
            instance=this;

            // autoPromptLocation(true) lets OneSignal ask for location access on its own.
            OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationOpenHandler())
                    .autoPromptLocation(true).init();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Because this is an inner class, startActivity here runs on this Application; NEW_TASK is
     * required when an activity is started from a non-activity context.
     */
    public class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * Opens the notification's launch URL, if it has one.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            String launchURL = result.notification.payload.launchURL;
            Log.e("smallIcon", "---->" + result.notification.payload.smallIcon);
            Log.e("launchURL", "0------->" + launchURL);
            // Notifications without a launch URL open nothing.
            if (launchURL != null) {
                Log.d("", "Launch URL: " + launchURL);
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    // When nothing can view the URL this second attempt throws too, and the tap
                    // opens nothing.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(launchURL));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException notFound) {
                        notFound.printStackTrace();
                    }
                }
            }
        }
    }
}
