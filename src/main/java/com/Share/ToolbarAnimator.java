/*
 * Starts the slide_up or slide_down animation resource on a given view, loading each from the
 * context kept at construction.
 */
package com.Share;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.jalralix.R;

/** Slides a toolbar in from below or out downwards. */
public class ToolbarAnimator {
    private Context context;

    public ToolbarAnimator(Context context) {
        this.context = context;
    }

    /**
     * This only runs the animation and does not change the view's visibility, so callers set that
     * themselves.
     */
    public void animateIn(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up));
    }

    public void animateOut(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
    }
}
