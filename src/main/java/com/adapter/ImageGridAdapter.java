/*
 * Shows local image files as square grid thumbnails. On a tap, the whole list and the tapped index
 * are handed to FullScreenImageActivity through AppState. The tap path matches CakeAdapter's: with
 * no interstitial loaded it navigates at once, otherwise it waits for the ad's onAdClosed
 * callback. Both paths finish the current activity before starting the next one, and the casts
 * require the context to be an Activity.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.Share.AppState;
import com.google.android.gms.ads.AdListener;
import com.jalralix.FullScreenImageActivity;
import com.jalralix.MainApplication;
import com.jalralix.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends RecyclerView.Adapter {
    private ArrayList<File> files = new ArrayList<File>();
    private boolean flag = false;
    Context context;
    int screenWidth, screenHeight;

    //constructor
    public ImageGridAdapter(Context context, ArrayList<File> files) {
        this.context = context;
        // The caller's list is kept by reference, and the same list object is later stored in
        // AppState.imageFiles.
        this.files = files;
        // This cast throws ClassCastException for a non-Activity context. The sizes are read once,
        // and screenHeight sets the thumbnail side in bindImage.
        screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
    }

    //implementation of view holder
    public class ImageViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        ProgressBar progressBar;

        public ImageViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.iv_cake_image);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cake, parent, false);
        return new ImageViewHolder(view);
    }

    public void bindImage(final ImageViewHolder holder, final int position){
        // Recycling is disabled because the callback and listener capture this holder and
        // position. Picasso loads the File directly. fit() waits until the ImageView has a
        // measured size before decoding, and centerCrop fills that size.
        holder.setIsRecyclable(false);
        Picasso.with(context)
                .load(files.get(position))
                .fit()
                .centerCrop()
                .into(holder.image, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Both sides are a quarter of the screen height. For example, a screen 1280 pixels high
        // gives a thumbnail of 320 by 320 pixels.
        holder.image.getLayoutParams().height = screenHeight/4;
        holder.image.getLayoutParams().width = screenHeight/4;
        // The listener is on itemView rather than on the image, so a tap anywhere in the cell
        // counts.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "normal click");
                try{
                    if(!MainApplication.getInstance().isInterstitialLoaded()){
                        Log.e("TAG", "if save");
                        Intent fullScreenIntent = new Intent(context, FullScreenImageActivity.class);
                        // The list reference and the tapped index are stored before startActivity,
                        // so both are in place by the time the new activity is created.
                        AppState.imageFiles = files;
                        AppState.imagePosition = position;
                        ((Activity)context).finish();
                        context.startActivity(fullScreenIntent);
                        ((Activity)context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }else {
                        Log.e("TAG", "else save");
                        // Only the listener is installed here. Navigation waits for onAdClosed,
                        // and a later tap replaces this listener with one for the newly tapped
                        // position.
                        MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Navigation happens only when activityVisible is set. Otherwise
                                // the ad's onAdClosed() callback leaves the user on the grid.
                                if(AppState.activityVisible){
                                    // Detaches and drops the closed ad and its request and calls
                                    // loadAds before navigating, so this listener cannot fire
                                    // again for the same ad.
                                    MainApplication.getInstance().interstitialAd.setAdListener(null);
                                    MainApplication.getInstance().interstitialAd = null;
                                    MainApplication.getInstance().adRequest = null;
                                    MainApplication.getInstance().loadAds();
                                    Intent fullScreenIntent = new Intent(context, FullScreenImageActivity.class);
                                    AppState.imageFiles = files;
                                    AppState.imagePosition = position;
                                    ((Activity)context).finish();
                                    context.startActivity(fullScreenIntent);
                                    ((Activity)context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  createImageHolder(parent, viewType);
    }
}
