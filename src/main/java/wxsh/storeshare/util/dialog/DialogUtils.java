package wxsh.storeshare.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.flyco.a.e.a;
import com.flyco.dialog.d.b_2;

import wxsh.storeshare.R;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.KeyboardUtils;
import wxsh.storeshare.util.StringUtils;

/**
 * 弹窗管理类
 *
 */
public class DialogUtils {
	
	/**
	 * 显示无标题、单按钮弹窗
     * @param msg 信息
     */
	public static void showMessage(Context context, String msg) {
		showTitledMessage(context, "", msg);
	}

	/**
	 * 显示带标题、单按钮弹窗
	 * @param context
	 * @param title 标题
     * @param message 信息
     */
	public static void showTitledMessage(Context context, String title, String message) {
		if (context == null)
			return;
		final b_2 dialog = new b_2(context);
		dialog.a(true)
				.h(Color.parseColor(""))
				.a(1)
				.f(10.0F)
				.a(title)
				.a(17.5F)
				.c(Color.parseColor(""))
				.b(message)
				.e(14.5F)
				.d(17)
				.e(Color.parseColor(""))
				.b(Color.parseColor(""))
				.f(1)
				.a(new float[]{15.5F})
				.a(new String[]{""})
				.a(new int[]{Color.parseColor("")})
				.g(Color.parseColor("#EFEFF4"))
				.b(0.8F)
				.a(new com.flyco.a.a.a())
				.b(new a())
				.show();
		dialog.a(new com.flyco.dialog.b.a[]{});
	}


	/**
	 * 显示单个按钮提示框
	 */
    public static b_2 showSingleButtonDialog(Context context, String title, String message, String c2){
		final b_2 dialog = new b_2(context);
		dialog.a(true)
				.h(Color.parseColor(""))
				.a(1)
				.f(10.0F)
				.a(title)
				.a(17.5F)
				.c(Color.parseColor(""))
				.b(message)
				.e(14.5F)
				.d(17)
				.e(Color.parseColor(""))
				.b(Color.parseColor(""))
				.f(1)
				.a(new float[]{15.5F})
				.a(new String[]{c2})
				.a(new int[]{Color.parseColor("")})
				.g(Color.parseColor("#EFEFF4"))
				.b(0.8F)
				.show();

		return dialog;
	}
	/**
	 * 显示两个带按钮提示框
	 */
	public static b_2 showInfoDialog(Context context, String message){
		return  createInfoDialog( context,  message,  "","");
	}
	public static b_2 createInfoDialog(Context context, String message, String buttonOne,
			String buttonTwo){
		return showTwoButtonDialog(context, "", message,buttonOne, buttonTwo);
	}

	public static b_2 showTwoButtonDialog(Context context, String title, String message, String buttonOne,
			String buttonTwo){
		final b_2 dialog = new b_2(context);
		dialog.a(true)
			.h(Color.parseColor(""))
			.a(1)
			.f(10.0F)
			.a(title)
			.a(16.5F)
			.c(Color.parseColor(""))
			.b(message)
			.e(13.5F)
			.d(17)
			.e(Color.parseColor(""))
			.b(Color.parseColor(""))
			.f(2)
			.a(new float[]{15.5F, 15.5F})
			.a(new String[]{buttonOne, buttonTwo})
			.a(new int[]{Color.parseColor(""), Color.parseColor("")})
			.g(Color.parseColor("#EFEFF4"))
			.b(0.8F)
			.a(new com.flyco.a.a.a())
			.b(new a())
			.show();
		return dialog;
	}
	
	/**
	 * 构建弹窗
	 * @param buttonOne 按钮1
     */
	public static b_2 buildTwoButtonDialog(Context context, String title,
			String message, String buttonOne, String buttonTwo){
		final b_2 dialog = new b_2(context);
		dialog.a(true)
			.h(Color.parseColor(""))
			.a(1)
			.f(10.0F)
			.a(title)
			.a(16.5F)
			.c(Color.parseColor(""))
			.b(message)
			.e(13.5F)
			.d(17)
			.e(Color.parseColor(""))
			.b(Color.parseColor(""))
			.f(2)
			.a(new float[]{15.5F, 15.5F})
			.a(new String[]{buttonOne, buttonTwo})
			.a(new int[]{Color.parseColor(""), Color.parseColor("")})
			.g(Color.parseColor("#EFEFF4"))
			.b(0.8F);
		return dialog;
	}


    /**
	 * 自定义弹窗
	 */
	public static AlertDialog createCustomAlert(Context context, String title,
                                                String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_custom_title_center,
				null);
		builder.setView(view);
		builder.setCancelable(true);
		((TextView) view.findViewById(R.id.dialog_custom_title)).setText(title);
		TextView dialog_text = (TextView) view
				.findViewById(R.id.dialog_custom_message);
		dialog_text.setMovementMethod(ScrollingMovementMethod.getInstance());
		dialog_text.setText(message);
		AlertDialog dialog = builder.create();
		return dialog;
	}

    /**
	 * 自定义接收提示弹窗
     */
	public static AlertDialog createReceiveAlert(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_custom_title_center_receive,
				null);
		builder.setView(view);
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		return dialog;
	}

	/**
	 * 不可取消的单按钮提示框，点击按钮后交给页面栈处理
	 */
	public static void showLogoutDialog(Context context, Class<? extends Context> classs){
		final b_2 dialog = DialogUtils.showSingleButtonDialog(context, "", "",
				"");
		dialog.a(new com.flyco.dialog.b.a[]{
				new com.flyco.dialog.b.a() {
					@Override
					public void a() {
						ActivityStack.getInstance().finishAllExcept(classs);
						dialog.dismiss();
					}
				}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 不可取消的单按钮提示框
	 */
	public static void showNoticeDialog(Context context){
		final b_2 dialog = DialogUtils.showSingleButtonDialog(context, "", "",
				"");
		dialog.a(new com.flyco.dialog.b.a[]{
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}


	/**
	 * 权限提示，可跳转到应用设置
	 */
	public static void showPermissionDialog(Context context){
		final b_2 dialog = DialogUtils.createInfoDialog(context, "本应用需要您同意给予相册、存储、照相、电话、网络权限才能使用,请您开通应用权限",
				"", "");
		dialog.a(new com.flyco.dialog.b.a[]{
				DismissAction.of(dialog),
				() -> {
					Intent intent = new Intent();
					String PACKAGE_URL_SCHEME = "package:";
					String packageName = KeyboardUtils.getPackageName(context);
					if (StringUtils.isEmpty(packageName)) {
						intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
					} else {
						intent.setData(Uri.parse(PACKAGE_URL_SCHEME + packageName));
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					}
					context.startActivity(intent);
					dialog.dismiss();
				}
		});

	}

	/**
	 * 带选项的对话框
	 * @param context
	 * @param title 标题
	 * @param items 选项数组
	 */
	public static com.flyco.dialog.d.a_2 showListDialog(Context context, String title, String[] items){
		final com.flyco.dialog.d.a_2 dialog = new com.flyco.dialog.d.a_2(context, items, null);
		dialog.a(title).a(14.5f).show();
		return dialog;
	}

}
