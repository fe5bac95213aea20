/*
 * Stand-in for the flyco dialog library (not served): a Dialog whose view the subclass makes in
 * onCreateView() and fills in setUiBeforShow(), sized to a share of the screen, with optional
 * enter and exit animations.
 */
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    private float widthScale = 1;
    private float heightScale;
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private View contentView;
    private boolean dismissing;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    public abstract View onCreateView();

    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = onCreateView();
        setContentView(contentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = widthScale > 0 ? (int) (mDisplayMetrics.widthPixels * widthScale) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = heightScale > 0 ? (int) (mDisplayMetrics.heightPixels * heightScale) : ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        dismissing = false;
        setUiBeforShow();
        if (showAnim != null && contentView != null) {
            showAnim.playOn(contentView);
        }
    }

    /** With an exit animation set, the dialog closes when the animation ends. */
    @Override
    public void dismiss() {
        if (dismissAnim == null || contentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (!dismissing) {
            dismissing = true;
            dismissAnim.onEnd(new Runnable() {
                @Override
                public void run() {
                    BaseDialog.super.dismiss();
                    contentView.setTranslationY(0);
                    contentView.setAlpha(1);
                }
            }).playOn(contentView);
        }
    }

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T heightScale(float heightScale) {
        this.heightScale = heightScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        this.dismissAnim = dismissAnim;
        return (T) this;
    }
}
