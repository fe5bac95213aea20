/*
 * Builds a full-width bottom popup in code and fills its vertical list of rows in setPhones from
 * one comma-separated string. Each non-empty number becomes a blue row that dismisses the popup
 * and opens the dialer with that number, and a grey cancel row is always added last.
 */
package wxsh.storeshare.view.photoview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom popup listing a store's phone numbers, one row each, and a cancel row. Tapping a number
 * opens the dialer with it.
 */
public class PhonePopupWindow extends PopupWindow {

    private final Activity activity;
    private final LinearLayout content;

    public PhonePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Several numbers are separated by commas, e.g. "0571-1234567,13800000000". */
    public void setPhones(String numbers) {
        // Earlier rows are removed first, so each call replaces the list instead of adding to it.
        content.removeAllViews();
        if (numbers != null) {
            // Splits on both the ASCII comma and the full-width comma; e.g. " 0571-1234567，,
            // 13800000000" gives two number rows, because the empty piece is skipped after
            // trimming.
            for (String number : numbers.split("[,，]")) {
                final String phone = number.trim();
                if (phone.length() > 0) {
                    addRow(phone, Color.rgb(0x21, 0x96, 0xF3), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            // ACTION_DIAL only puts the number into the dialer; the user still
                            // places the call.
                            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                        }
                    });
                }
            }
        }
        addRow("取消", Color.rgb(0x66, 0x66, 0x66), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void addRow(String text, int color, View.OnClickListener listener) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(17);
        row.setGravity(Gravity.CENTER);
        // 14 dp in pixels: at density 2 the padding is 28 px on every side.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(listener);
        content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
