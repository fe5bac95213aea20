/* Stand-in for the flyco animation library (not served): slides the view down out of sight. */
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        float height = view.getResources().getDisplayMetrics().heightPixels;
        animatorSet.play(ObjectAnimator.ofFloat(view, "translationY", 0, height));
    }
}
