/*
 * Stand-in for the flyco dialog library (not served): a bottom sheet with an optional title, a
 * list of items reported to OnOperItemClickL, and a cancel button that closes it.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnCancelClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {

    private final List<DialogMenuItem> items = new ArrayList<>();
    private String title = "提示";
    private boolean titleShow = true;
    private float titleTextSize = 17.5f;
    private int titleTextColor = Color.parseColor("#8F8F8F");
    private int itemTextColor = Color.parseColor("#44A2FF");
    private LayoutAnimationController layoutAnimation;
    private OnOperItemClickL onOperItemClickL;
    private OnCancelClickL onCancelClickL;
    private TextView titleView;
    private ListView listView;
    private TextView cancelView;

    /** animateView: a view behind the sheet to animate; the app passes none. */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        // Both constructors ignore animateView; flyco's sheet animates a non-null animateView
        // behind it as the sheet opens and closes.
        super(context);
        for (String item : items) {
            this.items.add(new DialogMenuItem(item, 0));
        }
    }

    public ActionSheetDialog(Context context, ArrayList<DialogMenuItem> items, View animateView) {
        super(context);
        this.items.addAll(items);
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        int margin = dp(10);
        root.setPadding(margin, margin, margin, margin);
        LinearLayout sheet = new LinearLayout(mContext);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackground(rounded(Color.parseColor("#DDFFFFFF")));
        titleView = new TextView(mContext);
        titleView.setGravity(Gravity.CENTER);
        sheet.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        listView = new ListView(mContext);
        sheet.addView(listView);
        root.addView(sheet);
        cancelView = new TextView(mContext);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setText("取消");
        cancelView.setTextColor(itemTextColor);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
        cancelView.setBackground(rounded(Color.WHITE));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48));
        cancelParams.topMargin = margin;
        root.addView(cancelView, cancelParams);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        titleView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        titleView.setTextColor(titleTextColor);
        listView.setLayoutAnimation(layoutAnimation);
        listView.setAdapter(new ArrayAdapter<DialogMenuItem>(mContext, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                DialogMenuItem item = getItem(position);
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
                row.setGravity(Gravity.CENTER);
                row.setMinHeight(dp(48));
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
                row.setText(item.operName);
                row.setTextColor(item.color != 0 ? item.color : itemTextColor);
                row.setCompoundDrawablesWithIntrinsicBounds(item.resId, 0, 0, 0);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCancelClickL != null) {
                    onCancelClickL.onCancelClick();
                }
            }
        });
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(5));
        return drawable;
    }

    private int dp(float value) {
        return (int) (value * mDisplayMetrics.density + 0.5f);
    }

    public ActionSheetDialog title(String title) {
        this.title = title;
        return this;
    }

    public ActionSheetDialog isTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    public ActionSheetDialog titleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return this;
    }

    public ActionSheetDialog itemTextColor(int itemTextColor) {
        this.itemTextColor = itemTextColor;
        return this;
    }

    public ActionSheetDialog layoutAnimation(LayoutAnimationController layoutAnimation) {
        this.layoutAnimation = layoutAnimation;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.onOperItemClickL = onOperItemClickL;
    }

    public void setOnCancelClickL(OnCancelClickL onCancelClickL) {
        this.onCancelClickL = onCancelClickL;
    }
}
