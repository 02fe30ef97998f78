/*
 * Shows CakeImage thumbnails in a RecyclerView and highlights the last one tapped. After an
 * optional interstitial ad, the chosen image is recorded in the shared AppState fields and the app
 * moves to HomeActivity or HomeMoreActivity. bindCake loads each thumbnail with Picasso and sizes
 * it from the screen height measured in the constructor. A tap either calls selectCake at once or,
 * when an interstitial is loaded, installs an AdListener whose onAdClosed calls it later.
 * selectCake finishes the hosting activity, so the context passed in must be an Activity.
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
import com.Share.NetworkUtil;
import com.google.android.gms.ads.AdListener;
import com.model.CakeImage;
import com.jalralix.HomeActivity;
import com.jalralix.HomeMoreActivity;
import com.jalralix.MainApplication;
import com.jalralix.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CakeAdapter extends RecyclerView.Adapter {
    private List<CakeImage> cakes = new ArrayList<>();
    Context context;
    int screenWidth, screenHeight;
    /**
     * Index of the tapped row. The starting value of -1 matches no position, so no row gets the
     * selected background until a tap sets it.
     */
    int selectedPosition = -1;

    //constructor
    public CakeAdapter(Context context, List<CakeImage> cakes) {
        this.context = context;
        this.cakes = cakes;
        // The context is cast to Activity here and in selectCake, so constructing the adapter with
        // a non-Activity context throws ClassCastException. Both sizes are read once and kept, so
        // a rotation after construction does not change the thumbnail size.
        screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
    }

    //implementation of view holder
    public class CakeViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progressBar;

        public CakeViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_cake_image);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public CakeViewHolder createCakeHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cake, parent, false);
        return new CakeViewHolder(view);
    }

    /**
     * Marks the cake as selected, redraws every row, then routes on AppState.apiUrl. An
     * empty apiUrl goes to HomeActivity. Otherwise a CakeActivity host clears apiUrl
     * and goes home, and any other host resets moreIndex and moreImage and opens HomeMoreActivity.
     */
    public void selectCake(final int position, final CakeImage cake){
        selectedPosition = position;
        // Rebinds all rows so that bindCake can apply the selected background at the new
        // selectedPosition.
        notifyDataSetChanged();
        // equals is called on apiUrl itself, so a null AppState.apiUrl throws NullPointerException
        // here.
        if (AppState.apiUrl.equals("")) {
            Log.e("TAG", "cake if");
            AppState.imageUrl = cake.getImage();
            Intent cakeIntent = new Intent(context, HomeActivity.class);
            AppState.apiUrl = "";
            ((Activity) context).finish();
            context.startActivity(cakeIntent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
        else {
            Log.e("TAG", "cake else");
            // The host is matched by its runtime class's simple name, so any other class,
            // including a subclass of CakeActivity, takes the HomeMoreActivity branch.
            if(context.getClass().getSimpleName().equals("CakeActivity")){
                Log.e("TAG", "cake activity");
                AppState.imageUrl = cake.getImage();
                AppState.apiUrl = "";
                Intent cakeIntent = new Intent(context, HomeActivity.class);
                ((Activity) context).finish();
                context.startActivity(cakeIntent);
            }else {
                Log.e("TAG", "cake more activity");
                AppState.imageUrl = cake.getImage();
                // moreIndex and moreImage are reset only on this path. The CakeActivity path
                // leaves them as they were.
                AppState.moreIndex = 0;
                AppState.moreImage = null;
                Intent cakeIntent = new Intent(context, HomeMoreActivity.class);
                ((Activity) context).finish();
                context.startActivity(cakeIntent);
            }
            ((Activity) context).overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
        // These writes run on every path. startActivity returns before the new activity is
        // created, so the values are already set when it starts.
        AppState.cakeChanged = true;
        AppState.imageUri = null;
    }

    public void bindCake(final CakeViewHolder holder, final int position) {
        // Recycling is disabled so that the Picasso callbacks and the click listener, which
        // capture holder and position, stay with this row.
        holder.setIsRecyclable(false);
        final CakeImage cakeImage = cakes.get(position);

        // With a network, Picasso may fetch the URL. Without one, NetworkPolicy.OFFLINE limits the
        // load to Picasso's cache. onError does nothing in either case, so an image that cannot be
        // loaded leaves the progress bar showing.
        if(NetworkUtil.isNetworkAvailable(context)){
            Picasso.with(context)
                    .load(cakeImage.getImage())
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
        }else {
            Picasso.with(context)
                    .load(cakeImage.getImage())
                    .fit()
                    .networkPolicy(NetworkPolicy.OFFLINE)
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
        }

        //size the thumbnail to a quarter of the screen height
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Both sides use screenHeight, which gives a square. For example, a screen 1920 pixels
        // high gives a thumbnail of 480 by 480 pixels.
        holder.image.getLayoutParams().height = screenHeight/4;
        holder.image.getLayoutParams().width = screenHeight/4;

        if (selectedPosition == position){
            Log.e("TAG", "if " + position);
            holder.image.setBackgroundResource(R.drawable.select_image);
        }
        else {
            Log.e("TAG", "else " + position);
            holder.itemView.setBackgroundResource(R.drawable.unselect_image);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no interstitial loaded, the cake is selected at once. Otherwise selection
                // waits for the listener's onAdClosed() callback. Any exception is only printed, so
                // a failed tap leaves the screen unchanged.
                try{
                    if(!MainApplication.getInstance().isInterstitialLoaded()){
                        Log.e("TAG", "if save");
                        selectCake(position, cakeImage);
                    }else {
                        Log.e("TAG", "else save");
                        // The ad is not shown in this handler, so selection waits for onAdClosed.
                        // setAdListener keeps only one listener, so a later tap replaces this one
                        // with a listener for the newly tapped row.
                        MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Selection happens only when activityVisible is set. Otherwise
                                // the tap ends at the ad.
                                if(AppState.activityVisible){
                                    // Detaches and discards the closed ad and its request, then
                                    // calls loadAds, all before selecting, so this listener cannot
                                    // run again for the ad that just closed.
                                    MainApplication.getInstance().interstitialAd.setAdListener(null);
                                    MainApplication.getInstance().interstitialAd = null;
                                    MainApplication.getInstance().adRequest = null;
                                    MainApplication.getInstance().loadAds();
                                    selectCake(position, cakeImage);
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
        return cakes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCake((CakeViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCakeHolder(parent, viewType);
    }
}
