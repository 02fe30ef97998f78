package com.Share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;

import com.jalralix.FullScreenAdActivity;
import com.model.AdItem;
import com.model.CakeImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * State shared between the screens, and the text, file and share helpers they use.
 */
public class AppState {
    public static final String appFolder = "Name On Birthday Cake";
    public static final String imagesFolder = "AvairyImages";
    public static String tempFolder = "temp";

    public static int textColor;
    public static Typeface textTypeface;
    public static String cakeText = "";
    public static int screenWidth, screenHeight;
    public static ArrayList<CakeImage> cakeImages = new ArrayList<>();
    public static Uri imageUri;
    public static Bitmap imageBitmap, editBitmap;
    public static ArrayList<File> imageFiles = new ArrayList<>();
    public static int imagePosition;
    public static boolean adsLoaded;
    public static ArrayList<AdItem> fullAds = new ArrayList<>();
    public static int currentAdIndex;
    public static boolean colorFonts;
    public static boolean cakeChanged;
    public static int moreIndex;
    public static String moreImage;
    /** The "api" URL of the app chosen in MorePicsActivity; empty when none is chosen. */
    public static String apiUrl = "";
    /** The chosen app's title, which is the text of HomeMoreActivity's sticker. */
    public static String titleName = "";
    /** The chosen cake picture's URL. */
    public static String imageUrl = "";
    public static int selectedFont, selectedColor;
    /** True while CakeActivity, CakeMoreActivity or MyPhotosActivity is on screen. */
    public static boolean activityVisible;

    /** Draws the text, one line per "\n", in the given colour and typeface, with padding around it. */
    public static Bitmap createTextBitmap(Context context, String text, int color, int padding, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextSize(40 * context.getResources().getDisplayMetrics().scaledDensity);
        String[] lines = text.split("\n", -1);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(width) + 2 * padding),
                Math.max(1, (int) Math.ceil(lineHeight * lines.length) + 2 * padding), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], padding, padding + i * lineHeight - metrics.ascent, paint);
        }
        return bitmap;
    }

    /** The folder of that name in the app's folder of external storage, made if missing. */
    public static String getFolderPath(String name, Context context) {
        File folder = Environment.getExternalStoragePublicDirectory(appFolder + File.separator + name);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** Saves the bitmap as a new JPEG in the photos folder, named by the time. */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        return saveBitmap(bitmap, new File(getFolderPath(imagesFolder, context), name));
    }

    /** Writes the bitmap to the file as JPEG and makes it the image the full-screen viewer shows. */
    public static File saveBitmap(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageFiles = new ArrayList<>(Collections.singletonList(file));
        imagePosition = 0;
        return file;
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void showAd(Activity activity) {
        activity.startActivity(new Intent(activity, FullScreenAdActivity.class));
    }
}
