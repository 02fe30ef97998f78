package com.jalralix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.Share.AppState;
import com.StickerView.Sticker;
import com.StickerView.StickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.jalralix.feed.FeedServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the tests share: the feed stand-in, a fresh AppState, network on or off, a pumped main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    @BeforeClass
    public static void startFeedServer() {
        FeedServer.start();
    }

    @Before
    public void resetState() throws Exception {
        // A task or an image load an earlier test left waiting on the main looper must not hold
        // up this test's: fresh task thread, fresh Glide.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        Method glideTearDown = Glide.class.getDeclaredMethod("tearDown");
        glideTearDown.setAccessible(true);
        glideTearDown.invoke(null);
        Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        applicationManager.setAccessible(true);
        applicationManager.set(RequestManagerRetriever.get(), null);
        AppState.cakeText = "";
        AppState.apiUrl = "";
        AppState.titleName = "";
        AppState.imageUrl = "";
        AppState.imageUri = null;
        AppState.imageBitmap = null;
        AppState.editBitmap = null;
        AppState.textColor = 0;
        AppState.textTypeface = null;
        AppState.selectedFont = 0;
        AppState.selectedColor = 0;
        AppState.cakeImages = new ArrayList<>();
        AppState.fullAds = new ArrayList<>();
        AppState.imageFiles = new ArrayList<>();
        AppState.imagePosition = 0;
        AppState.currentAdIndex = 0;
        AppState.adsLoaded = false;
        AppState.activityVisible = false;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The folder My photos lists and saving writes to. */
    static File photosFolder() {
        return Environment.getExternalStoragePublicDirectory("Name On Birthday Cake/AvairyImages");
    }

    static void offline() {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static void online() {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Pumps the main looper in steps of 50 ms, of its clock and of real time for the network, until done holds. */
    static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        fail("condition not reached");
    }

    static void pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The stickers on a screen's sticker view. */
    @SuppressWarnings("unchecked")
    static List<Sticker> stickersOf(Activity activity) throws ReflectiveOperationException {
        Field stickers = StickerView.class.getDeclaredField("stickers");
        stickers.setAccessible(true);
        return (List<Sticker>) stickers.get(activity.findViewById(R.id.sticker_view));
    }

    /** The next activity a screen started, or null. */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The simple class name of the next activity a screen started, or null. */
    static String nextName(Activity activity) {
        Intent intent = next(activity);
        return intent == null || intent.getComponent() == null ? null
                : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }
}
