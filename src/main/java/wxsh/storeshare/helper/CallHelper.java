/*
 * Shows phone-related dialogs built through DialogUtils. showCallDialog splits a comma-separated
 * list of numbers into an action sheet, and tapping a row closes the sheet and opens the system
 * dialer with that number. showConfirmDialog shows a two-button dialog with no close animation.
 */
package wxsh.storeshare.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.widget.NormalDialog;

import wxsh.storeshare.util.dialog.DialogUtils;

public class CallHelper {

    /**
     * 提示框
     */
    public static void showConfirmDialog(String message, String title, String des, Context context) {
        NormalDialog dialog = DialogUtils.showTwoButtonDialog(context, title, message, "", "");
        dialog.dismissAnim((BaseAnimatorSet) null);
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{});
    }

    public static void showCallDialog(final Context context, String title, String phoneStr) {
        // A blank string, including one with only spaces, shows a toast and returns before any
        // dialog is built; a null string throws here.
        if (phoneStr.trim().length() == 0) {
            Toast.makeText(context, "商家没有设置电话号码", Toast.LENGTH_LONG).show();
            return;
        }
        // Each comma-separated entry becomes one sheet row, so "123, 456" gives two rows, and the
        // tapped position indexes back into this same array.
        final String[] strings = phoneStr.split(",");
        final com.flyco.dialog.widget.ActionSheetDialog dialog = DialogUtils.showListDialog(context, title, strings);
        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // A blank entry, for example from "123,,456", shows a toast instead of opening the
                // dialer.
                if (strings[position] != null && strings[position].trim().length() > 0) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("" + strings[position].trim()));
                    context.startActivity(phoneIntent);
                } else {
                    Toast.makeText(context, "电话号码不能为空", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.dismissAnim(null);
    }
}
