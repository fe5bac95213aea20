/*
 * Stand-in for the flyco dialog library (not served): an alert with an optional title, a content
 * text and one to three buttons (ids button1 to button3, left to right); a button without a click
 * listener closes the dialog.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalDialog extends BaseDialog<NormalDialog> {

    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;

    private int style = STYLE_ONE;
    private boolean titleShow = true;
    private String title = "温馨提示";
    private float titleTextSize = 22;
    private int titleTextColor = Color.parseColor("#61AEDC");
    private String content;
    private float contentTextSize = 17;
    private int contentTextColor = Color.parseColor("#383838");
    private int contentGravity = Gravity.CENTER_VERTICAL;
    private int bgColor = Color.WHITE;
    private float cornerRadius = 3;
    private int dividerColor = Color.parseColor("#DCDCDC");
    private int btnPressColor = Color.parseColor("#E3E3E3");
    private int btnNum = 2;
    private String[] btnTexts = {"取消", "确定", "继续"};
    private int[] btnTextColors = {Color.parseColor("#383838"), Color.parseColor("#383838"), Color.parseColor("#383838")};
    private float[] btnTextSizes = {15, 15, 15};
    private OnBtnClickL[] btnClickLs = new OnBtnClickL[0];
    private TextView titleView;
    private TextView contentView;
    private View divider;
    private LinearLayout buttonRow;

    public NormalDialog(Context context) {
        super(context);
        widthScale(0.88f);
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(mContext);
        root.addView(titleView);
        contentView = new TextView(mContext);
        root.addView(contentView);
        divider = new View(mContext);
        root.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        buttonRow = new LinearLayout(mContext);
        root.addView(buttonRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(45)));
        return root;
    }

    @Override
    public void setUiBeforShow() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);
        background.setCornerRadius(dp(cornerRadius));
        ((View) titleView.getParent()).setBackground(background);
        titleView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        titleView.setTextColor(titleTextColor);
        titleView.setGravity(style == STYLE_TWO ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        titleView.setPadding(dp(15), dp(15), dp(15), 0);
        contentView.setText(content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
        contentView.setTextColor(contentTextColor);
        contentView.setGravity(contentGravity);
        contentView.setPadding(dp(15), dp(15), dp(15), dp(15));
        divider.setBackgroundColor(dividerColor);
        buttonRow.removeAllViews();
        for (int i = 0; i < btnNum; i++) {
            if (i > 0) {
                View line = new View(mContext);
                line.setBackgroundColor(dividerColor);
                buttonRow.addView(line, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView button = new TextView(mContext);
            button.setId(new int[]{android.R.id.button1, android.R.id.button2, android.R.id.button3}[i]);
            button.setGravity(Gravity.CENTER);
            button.setText(i < btnTexts.length ? btnTexts[i] : null);
            button.setTextColor(btnTextColors[Math.min(i, btnTextColors.length - 1)]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, btnTextSizes[Math.min(i, btnTextSizes.length - 1)]);
            GradientDrawable pressedColor = new GradientDrawable();
            pressedColor.setColor(btnPressColor);
            StateListDrawable pressed = new StateListDrawable();
            pressed.addState(new int[]{android.R.attr.state_pressed}, pressedColor);
            button.setBackground(pressed);
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < btnClickLs.length && btnClickLs[index] != null) {
                        btnClickLs[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttonRow.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private int dp(float value) {
        return (int) (value * mDisplayMetrics.density + 0.5f);
    }

    public NormalDialog style(int style) {
        this.style = style;
        return this;
    }

    public NormalDialog isTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return this;
    }

    public NormalDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalDialog titleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    public NormalDialog titleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return this;
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    public NormalDialog contentTextSize(float contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    public NormalDialog contentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
        return this;
    }

    public NormalDialog contentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        return this;
    }

    public NormalDialog bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public NormalDialog cornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public NormalDialog dividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public NormalDialog btnPressColor(int btnPressColor) {
        this.btnPressColor = btnPressColor;
        return this;
    }

    /** One to three buttons. */
    public NormalDialog btnNum(int btnNum) {
        // Counts outside one to three are clamped here, whereas flyco's dialog throws an
        // IllegalStateException for them.
        this.btnNum = Math.max(1, Math.min(3, btnNum));
        return this;
    }

    /**
     * Any number of texts is accepted here, and a button past the last text shows none; flyco
     * throws unless one to three texts are given.
     */
    public NormalDialog btnText(String... btnTexts) {
        this.btnTexts = btnTexts;
        return this;
    }

    /**
     * An empty call keeps the default colors here, where flyco throws; with fewer colors than
     * buttons, the last color is reused.
     */
    public NormalDialog btnTextColor(int... btnTextColors) {
        if (btnTextColors.length > 0) {
            this.btnTextColors = btnTextColors;
        }
        return this;
    }

    public NormalDialog btnTextSize(float... btnTextSizes) {
        if (btnTextSizes.length > 0) {
            this.btnTextSizes = btnTextSizes;
        }
        return this;
    }

    /** The listeners of the buttons, in the order of their texts. */
    public void setOnBtnClickL(OnBtnClickL... btnClickLs) {
        // Any number of listeners is accepted here, while flyco throws for fewer than one or more
        // than three.
        this.btnClickLs = btnClickLs;
    }
}
