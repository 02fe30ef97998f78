/*
 * Supplies ViewPager pages for a list of local image files, one TouchImageView per page, loaded by
 * Picasso. instantiateItem inflates pager_item, starts the load, adds the view to the container
 * and returns that same view as the page key. isViewFromObject and destroyItem depend on that key
 * being the view itself.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalralix.R;
import com.jalralix.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<File> files;
    LayoutInflater inflater;

    public ImagePagerAdapter(Context context, ArrayList<File> files) {
        this.context = context;
        // getCount reads this list's size on every call, so under PagerAdapter's contract any
        // change to the list must be followed by notifyDataSetChanged.
        this.files = files;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // matches a view to its page. The pager_item root must be a LinearLayout, or the cast in
        // destroyItem throws.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){

        // attachToRoot is false, so inflate returns the item root unattached, and addView below
        // attaches it exactly once.
        View itemView = inflater.inflate(R.layout.pager_item, container,
                false);

        TouchImageView imageView = itemView.findViewById(R.id.iv_my_photos);
        final ProgressBar progressBar = itemView.findViewById(R.id.progressBar);

        Picasso.with(context)
                .load(files.get(position))
                .fit()
                .centerCrop()
                .placeholder(R.drawable.transparent_background)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
