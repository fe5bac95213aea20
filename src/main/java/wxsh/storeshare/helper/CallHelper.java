package wxsh.storeshare.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.flyco.a.a_2;
import com.flyco.dialog.d.b_2;

import wxsh.storeshare.util.dialog.DialogUtils;

public class CallHelper {

    /**
     * 提示框
     */
    public static void showConfirmDialog(String message, String title, String des, Context context) {
        b_2 dialog = DialogUtils.showTwoButtonDialog(context, title, message, "", "");
        dialog.b((a_2) null);
        dialog.a(new com.flyco.dialog.b.a[]{});
    }

    public static void showCallDialog(final Context context, String title, String phoneStr) {
        if (phoneStr.trim().length() == 0) {
            Toast.makeText(context, "商家没有设置电话号码", Toast.LENGTH_LONG).show();
            return;
        }
        final String[] strings = phoneStr.split(",");
        final com.flyco.dialog.d.a_2 dialog = DialogUtils.showListDialog(context, title, strings);
        dialog.a(new com.flyco.dialog.b.c() {
            @Override
            public void a(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (strings[position] != null && strings[position].trim().length() > 0) {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("" + strings[position].trim()));
                    context.startActivity(phoneIntent);
                } else {
                    Toast.makeText(context, "电话号码不能为空", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.b(null);
    }
}
