/* Stand-in for the flyco animation library (not served): slides the view up from the bottom. */
package com.flyco.animation.SlideEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomEnter extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        float height = view.getResources().getDisplayMetrics().heightPixels;
        animatorSet.play(ObjectAnimator.ofFloat(view, "translationY", height, 0));
    }
}
