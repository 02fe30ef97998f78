/*
 * Shows a list of AdItem entries in a RecyclerView. Each row shows an app name and an image
 * fetched by Glide, and tapping the image opens the item's app URL with an ACTION_VIEW intent.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which only delegate to
 * createAdHolder and bindAd, so those two hold the row logic.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.model.AdItem;
import com.jalralix.R;

import java.util.ArrayList;
import java.util.List;

public class AdBannerAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this list with the caller's list reference, so getItemCount and
     * bindAd read the caller's list directly.
     */
    List<AdItem> ads = new ArrayList<>();
    Context context;

    //constructor
    public AdBannerAdapter(Context context, List<AdItem> ads) {
        this.context = context;
        this.ads = ads;
    }

    //Implementation of View Holder
    public class AdViewHolder extends RecyclerView.ViewHolder{
        ImageView adImage;
        ProgressBar progressBar;
        TextView appName;
        LinearLayout mainLayout;

        public AdViewHolder(View view){
            super(view);
            adImage = view.findViewById(R.id.iv_ad_image);
            progressBar = view.findViewById(R.id.progressBar);
            appName = view.findViewById(R.id.tv_app_name);
            mainLayout = view.findViewById(R.id.sfl_main);
        }
    }

    public AdViewHolder createAdHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_row_ad_data, parent, false);
        return new AdViewHolder(view);
    }

    public void bindAd(final AdViewHolder holder, final int position){
        // With recycling turned off, this holder stays tied to this position, so the Glide
        // callback and click listener below, which capture holder and position, never write into a
        // row showing another item.
        holder.setIsRecyclable(false);
        holder.appName.setText(ads.get(position).getAppName());
        // The bitmap loads asynchronously. onResourceReady sets the image, hides the progress bar
        // with INVISIBLE so it still takes its space, and makes the app name visible. onLoadFailed
        // only calls the base method, so a failed load leaves the row unchanged.
        Glide.with(context)
                .load(ads.get(position).getImageUrl())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
                        Log.e("bmp size", " Height => " + bmp.getHeight() + " Width => " + bmp.getWidth());
                        holder.adImage.setImageBitmap(bmp);
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        holder.appName.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
        holder.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed at bind time, but ads.get(position) is read at tap time, so
                // the URL comes from whatever the list holds at that index when the user taps.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(position).getAppUrl())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAd((AdViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdHolder(parent, viewType);
    }
}
