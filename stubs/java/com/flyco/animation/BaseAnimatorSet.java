/*
 * Stand-in for the flyco animation library (not served): an enter or exit animation that a dialog
 * plays on its content view.
 */
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {

    protected long duration = 300;
    protected AnimatorSet animatorSet = new AnimatorSet();
    private Runnable endAction;

    /** Adds this animation's animators for the view to animatorSet. */
    public abstract void setAnimation(View view);

    public BaseAnimatorSet duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Runs the action once the animation has ended. */
    public BaseAnimatorSet onEnd(Runnable action) {
        endAction = action;
        return this;
    }

    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        final Runnable action = endAction;
        if (action != null) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    action.run();
                }
            });
        }
        animatorSet.start();
    }
}
