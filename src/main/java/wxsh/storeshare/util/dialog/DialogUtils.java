/*
 * Static helpers that give the FlycoDialog NormalDialog one shared look: resource colours, a
 * corner radius of 10, 80% width and centred content. Each helper either shows the dialog at once
 * or returns it unshown. Several helpers only delegate: showMessage to showTitledMessage,
 * showInfoDialog through createInfoDialog to showTwoButtonDialog, and the logout and notice
 * dialogs to showSingleButtonDialog. Callers attach handlers with setOnBtnClickL on the returned
 * dialog, one listener per button in button order. There are also AlertDialog builders for custom
 * layouts and an action-sheet list.
 */
package wxsh.storeshare.util.dialog;

import android.support.v4.content.ContextCompat;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.widget.NormalDialog;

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
		// Reuses the titled variant so both share one style.
		showTitledMessage(context, "", msg);
	}

	/**
	 * 显示带标题、单按钮弹窗
	 * @param context
	 * @param title 标题
     * @param message 信息
     */
	public static void showTitledMessage(Context context, String title, String message) {
		// A null context returns without creating anything.
		if (context == null)
			return;
		final NormalDialog dialog = new NormalDialog(context);
		// contentGravity(17) equals Gravity.CENTER, that is CENTER_HORIZONTAL (1) |
		// CENTER_VERTICAL (16).
		dialog.isTitleShow(true)
				.bgColor(ContextCompat.getColor(context, R.color.dialog_background))
				.style(1)
				.cornerRadius(10.0F)
				.title(title)
				.titleTextSize(17.5F)
				.titleTextColor(ContextCompat.getColor(context, R.color.dialog_title))
				.content(message)
				.contentTextSize(14.5F)
				.contentGravity(17)
				.contentTextColor(ContextCompat.getColor(context, R.color.dialog_content))
				.dividerColor(ContextCompat.getColor(context, R.color.dialog_divider))
				.btnNum(1)
				.btnTextSize(new float[]{15.5F})
				.btnText(new String[]{""})
				.btnTextColor(new int[]{ContextCompat.getColor(context, R.color.dialog_button)})
				.btnPressColor(Color.parseColor("#EFEFF4"))
				.widthScale(0.8F)
				.showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter())
				.dismissAnim(new SlideBottomExit())
				.show();
		// Listeners are attached after show(), and this call supplies none.
		dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{});
	}


	/**
	 * 显示单个按钮提示框
	 */
    public static NormalDialog showSingleButtonDialog(Context context, String title, String message, String c2){
		// Unlike showTitledMessage, no enter or exit animation is set; the dialog is returned
		// already showing so the caller can attach the button listener.
		final NormalDialog dialog = new NormalDialog(context);
		dialog.isTitleShow(true)
				.bgColor(ContextCompat.getColor(context, R.color.dialog_background))
				.style(1)
				.cornerRadius(10.0F)
				.title(title)
				.titleTextSize(17.5F)
				.titleTextColor(ContextCompat.getColor(context, R.color.dialog_title))
				.content(message)
				.contentTextSize(14.5F)
				.contentGravity(17)
				.contentTextColor(ContextCompat.getColor(context, R.color.dialog_content))
				.dividerColor(ContextCompat.getColor(context, R.color.dialog_divider))
				.btnNum(1)
				.btnTextSize(new float[]{15.5F})
				.btnText(new String[]{c2})
				.btnTextColor(new int[]{ContextCompat.getColor(context, R.color.dialog_button)})
				.btnPressColor(Color.parseColor("#EFEFF4"))
				.widthScale(0.8F)
				.show();

		return dialog;
	}
	/**
	 * 显示两个带按钮提示框
	 */
	public static NormalDialog showInfoDialog(Context context, String message){
		// Goes through createInfoDialog and then showTwoButtonDialog, so this dialog is shown at
		// once.
		return  createInfoDialog( context,  message,  "","");
	}
	public static NormalDialog createInfoDialog(Context context, String message, String buttonOne,
			String buttonTwo){
		return showTwoButtonDialog(context, "", message,buttonOne, buttonTwo);
	}

	/**
	 * The title and content here are one point smaller than in the single-button dialogs (16.5 and
	 * 13.5 against 17.5 and 14.5).
	 */
	public static NormalDialog showTwoButtonDialog(Context context, String title, String message, String buttonOne,
			String buttonTwo){
		final NormalDialog dialog = new NormalDialog(context);
		dialog.isTitleShow(true)
			.bgColor(ContextCompat.getColor(context, R.color.dialog_background))
			.style(1)
			.cornerRadius(10.0F)
			.title(title)
			.titleTextSize(16.5F)
			.titleTextColor(ContextCompat.getColor(context, R.color.dialog_title))
			.content(message)
			.contentTextSize(13.5F)
			.contentGravity(17)
			.contentTextColor(ContextCompat.getColor(context, R.color.dialog_content))
			.dividerColor(ContextCompat.getColor(context, R.color.dialog_divider))
			.btnNum(2)
			.btnTextSize(new float[]{15.5F, 15.5F})
			.btnText(new String[]{buttonOne, buttonTwo})
			.btnTextColor(new int[]{ContextCompat.getColor(context, R.color.dialog_button), ContextCompat.getColor(context, R.color.dialog_button)})
			.btnPressColor(Color.parseColor("#EFEFF4"))
			.widthScale(0.8F)
			.showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter())
			.dismissAnim(new SlideBottomExit())
			.show();
		return dialog;
	}
	
	/**
	 * 构建弹窗
	 * @param buttonOne 按钮1
     */
	public static NormalDialog buildTwoButtonDialog(Context context, String title,
			String message, String buttonOne, String buttonTwo){
		// Same styling as showTwoButtonDialog, but with no animations and no show(), so the caller
		// must call show(), typically after attaching listeners.
		final NormalDialog dialog = new NormalDialog(context);
		dialog.isTitleShow(true)
			.bgColor(ContextCompat.getColor(context, R.color.dialog_background))
			.style(1)
			.cornerRadius(10.0F)
			.title(title)
			.titleTextSize(16.5F)
			.titleTextColor(ContextCompat.getColor(context, R.color.dialog_title))
			.content(message)
			.contentTextSize(13.5F)
			.contentGravity(17)
			.contentTextColor(ContextCompat.getColor(context, R.color.dialog_content))
			.dividerColor(ContextCompat.getColor(context, R.color.dialog_divider))
			.btnNum(2)
			.btnTextSize(new float[]{15.5F, 15.5F})
			.btnText(new String[]{buttonOne, buttonTwo})
			.btnTextColor(new int[]{ContextCompat.getColor(context, R.color.dialog_button), ContextCompat.getColor(context, R.color.dialog_button)})
			.btnPressColor(Color.parseColor("#EFEFF4"))
			.widthScale(0.8F);
		return dialog;
	}


    /**
	 * 自定义弹窗
	 */
	public static AlertDialog createCustomAlert(Context context, String title,
                                                String message) {
		// Returned unshown and cancelable; the message text scrolls when it is too long for its
		// view.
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
		// Only inflates the fixed layout and sets no text, so everything shown comes from that
		// layout.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_custom_title_center_receive,
				null);
		builder.setView(view);
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		return dialog;
	}

	/** showLogoutDialog under the names the alliance screens use when the token has expired. */
	public static void showReLoginDialog(Context context, Class<? extends Context> classs) {
		showLogoutDialog(context, classs);
	}

	/**
	 * Same behaviour as showReLoginDialog.
	 */
	public static void handleTokenExpired(Context context, Class<? extends Context> classs) {
		showLogoutDialog(context, classs);
	}

	/** A two-button dialog, built but not shown yet. */
	public static NormalDialog createMessageDialog(Context context, String title, String message,
			String buttonOne, String buttonTwo) {
		return buildTwoButtonDialog(context, title, message, buttonOne, buttonTwo);
	}

	/** A two-button dialog with a title, shown at once. */
	public static NormalDialog createTitleDialog(Context context, String title, String message,
			String buttonOne, String buttonTwo) {
		return showTwoButtonDialog(context, title, message, buttonOne, buttonTwo);
	}

	/**
	 * 不可取消的单按钮提示框，点击按钮后交给页面栈处理
	 */
	public static void showLogoutDialog(Context context, Class<? extends Context> classs){
		// The dialog is already showing when its listener is attached. Turning off back-press and
		// outside-touch cancel leaves the button as the only way to close it.
		final NormalDialog dialog = DialogUtils.showSingleButtonDialog(context, "", "",
				"");
		dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
				new com.flyco.dialog.listener.OnBtnClickL() {
					@Override
					public void onBtnClick() {
						// Every activity in the stack except classs is finished before this dialog
						// is dismissed.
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
		// Locked the same way as showLogoutDialog, but no button listener is given.
		final NormalDialog dialog = DialogUtils.showSingleButtonDialog(context, "", "",
				"");
		dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}


	/**
	 * 权限提示，可跳转到应用设置
	 */
	public static void showPermissionDialog(Context context){
		// The first button only dismisses the dialog; the second opens system settings and then
		// dismisses.
		final NormalDialog dialog = DialogUtils.createInfoDialog(context, "本应用需要您同意给予相册、存储、照相、电话、网络权限才能使用,请您开通应用权限",
				"", "");
		dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
				DismissAction.of(dialog),
				() -> {
					Intent intent = new Intent();
					String PACKAGE_URL_SCHEME = "package:";
					String packageName = KeyboardUtils.getPackageName(context);
					// With no package name the general application settings list opens. Otherwise
					// the details page for package:<name> opens.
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
	public static com.flyco.dialog.widget.ActionSheetDialog showListDialog(Context context, String title, String[] items){
		// Created with a null anchor view and shown at once; the caller attaches the item listener
		// to the returned sheet.
		final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(context, items, null);
		dialog.title(title).titleTextSize_SP(14.5f).show();
		return dialog;
	}

}
