/*
 * Handles Baidu push callbacks: binding, pass-through messages, notification arrival and taps, and
 * tag and unbind results. A successful bind saves a BindInfo in AppSession and reports it through
 * PushBindReporter. Message payloads become a BindInfo in parseNotifyMessageToBindInfo. They are
 * then either posted as a system notification whose tap opens PushActivity, or handed straight to
 * PushActivity by handleNotificationItem. The isClick value is 11 on paths that follow a
 * notification tap and 10 otherwise.
 */
package wxsh.storeshare.server.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BindInfo;
import wxsh.storeshare.ui.PushActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.KeyboardUtils;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.tts.TtsPlayer;

/**
 * 百度推送回调：绑定、透传消息、通知与标签
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	private static final String TAG = "MyPushMessageReceiver";

	/**
	 * errorCode 0 means the bind succeeded. The BindInfo must be stored in AppSession before
	 * reportBindStatus, because the reporter reads it from the session and returns early when it
	 * is absent.
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + "appid="
				+ appid + "userId=" + userId + " channelId=" + channelId + " requestId="
				+ requestId;
		Log.e(TAG, "onBind: " + responseString );
		if (errorCode == 0) {
			// 绑定成功
			try {
				BindInfo bindInfo = new BindInfo();
				bindInfo.setAppid(appid);
				bindInfo.setBind(true);
				bindInfo.setChannelId(channelId);
				bindInfo.setRequestId(requestId);
				bindInfo.setUserId(userId);
				AppSession.getInstance().setBindInfo(bindInfo);
				// When the store auth equals this marker the report passes false, which is logged as
				// staff; any other value reports as user.
				if ("is_only_store_auth".equals(AppSession.getInstance().getStoreAuth())) {
					PushBindReporter.reportBindStatus(false);
				} else {
					PushBindReporter.reportBindStatus(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		logMessage(context, responseString);
	}

	/**
	 * The pass-through message text must itself be a JSON object with title, description and
	 * custom_content strings. A parse error on the foreground path is printed, and the message is
	 * dropped.
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 " + "message=\"" + message + "\" "
				+ "customContentString=" + customContentString;
		Log.i(TAG, "onMessage: " + messageString );
		if (KeyboardUtils.isForeground(context)) {
			// 如果是前台，展示NOtification
			try {
				showNotification(context, new JSONObject(message));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				JSONObject msg = new JSONObject(message);
				// getString throws JSONException when a key is missing, so a message without any
				// one of these three keys is only logged and goes no further.
				String title = msg.getString("title");
				String body = msg.getString("description");
				String customContent = msg.getString("custom_content");
				handleNotificationItem(context, title, body, customContent, 10);
			} catch (JSONException e) {
				Log.i(TAG, "onMessage: " + "msg JSONException");
			}
		}

		logMessage(context, messageString);
	}

	/**
	 * 发送通知
	 * 
	 * @param context
	 *            上下文
	 * @param msgObject
	 *            接收的json数据
	 * @throws JSONException
	 *             json数据异常
	 */
	@SuppressWarnings("deprecation")
	private void showNotification(Context context, JSONObject msgObject)
			throws JSONException {

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.icon_logo;
		String tickerText = msgObject.getString("description");
		long cutime = System.currentTimeMillis();
		// The notification id is the current time in whole seconds, e.g. 1,234,567 ms gives 1234.
		// Two messages in the same second share an id, so the later one replaces the earlier
		// notification.
		int notifyId = (int) (cutime / 1000);

		Intent intent = new Intent();
		String title = msgObject.getString("title");
		String content = msgObject.getString("description");
		String readBody = msgObject.getString("custom_content");

		Bundle bundle = new Bundle();
		// The payload is parsed with isClick 11 because this BindInfo is only delivered when the
		// user taps the notification; it also decides below whether to speak.
		BindInfo bindInfo = parseNotifyMessageToBindInfo(title, content,
				readBody, 11);
		bundle.putParcelable("bind_info", bindInfo);
		// Only this path sets start_login; handleNotificationItem never adds it.
		bundle.putBoolean("start_login", true);
		intent.setClass(context.getApplicationContext(), PushActivity.class);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// notifyId doubles as the request code, and FLAG_UPDATE_CURRENT replaces the extras of a
		// pending intent with the same code, so the tap opens with the newest BindInfo.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(context);
		// The visible title is a fixed string. The pushed title travels only inside the BindInfo,
		// and description is both the ticker and the body text.
		builder.setSmallIcon(icon)
				.setWhen(System.currentTimeMillis())
				.setTicker(msgObject.getString("description"))
				.setContentTitle("土拨鼠商盟")
				.setContentText(tickerText)
				.setContentIntent(contentIntent);
		Notification notification = builder.build();
		// Auto-cancel dismisses the notification once tapped. The defaults add lights, sound and
		// vibration, with a blue LED on for 5000 ms.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;
		nm.notify(notifyId, notification);
		// Speech happens only for type "023" when voucher voice is on in the session. The spoken
		// text is readBody, which is empty when custom_content lacks that key, and TtsPlayer.init
		// runs before every speak.
		if ("023".equals(bindInfo.getType()) && AppSession.getInstance().isVoucherVoice()) {
			TtsPlayer.init(context);
			TtsPlayer.speak(bindInfo.getReadBody(), null);
			Log.e("ReadBodyReceiver", bindInfo.getReadBody());
		}
	}

	/**
	 * A tap on a notification shown by the push service goes straight to PushActivity with isClick
	 * 11.
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		handleNotificationItem(context, title, description,
				customContentString, 11);
		logMessage(context, notifyString);
	}

	/**
	 * An empty type marks a failed parse, because parseNotifyMessageToBindInfo sets fields only
	 * after every required key was read. Such items are dropped without starting anything.
	 */
	private void handleNotificationItem(Context context, String title,
			String description, String customContentString, int isClick) {
		BindInfo bindInfo = parseNotifyMessageToBindInfo(title, description,
				customContentString, isClick);
		// 判断是否解析正确
		if (StringUtils.isEmpty(bindInfo.getType())) {
			Log.i(TAG, "dealWithNotificationItem: " + "message parse wrong" );
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("bind_info", bindInfo);
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), PushActivity.class);
		intent.putExtras(bundle);
		// The activity is started from the application context, which is not an activity, so the
		// new-task flag is required.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

	/**
	 * 将解析到的消息放到bindinfo中
	 * 
	 * @param title
	 * @param description
	 * @param customeContentString
	 * @param isClick
	 * @return bindInfo
	 */
	private BindInfo parseNotifyMessageToBindInfo(String title,
			String description, String customeContentString, int isClick) {
		BindInfo bindInfo = new BindInfo();
		try {

			String type = "";
			String match_id = "";
			String store_id = "";
			String store_name = "";
			String userid = "";
			String userType = "";
			String money = "";
			String readBody = "";
			Log.i(TAG, "parseNotifyMessageToBindInfo: " + customeContentString );
			// With empty custom content the BindInfo is returned blank, and callers treat it as a
			// parse failure.
			if (!StringUtils.isEmpty(customeContentString)) {
				JSONObject json = new JSONObject(customeContentString);
				// type, userid, billid, userType and money are required. A missing one throws, the
				// catch below prints it, and the BindInfo stays blank because no setter has run
				// yet. For example, a payload lacking money yields an empty type.
				type = json.getString("type");
				userid = json.getString("userid");
				match_id = json.getString("billid");
				// The optional keys store_id, sn and readBody are tested by substring search of
				// the raw text. If the text contains the name but the key is absent, getString
				// throws and the result stays blank as above.
				store_id = customeContentString.contains("store_id") ? json
						.getString("store_id") : "";
				store_name = customeContentString.contains("sn") ? json
						.getString("sn") : "";
				userType = json.getString("userType");
				readBody = customeContentString.contains("readBody") ? json
						.getString("readBody") : "";
				money = json.getString("money");
				bindInfo.setType(type);
				bindInfo.setBillid(match_id);
				bindInfo.setStore_id(store_id);
				bindInfo.setStore_name(store_name);
				bindInfo.setTitle(title);
				bindInfo.setDescription(description);
				bindInfo.setIsClick(isClick);
				bindInfo.setUserid(userid);
				bindInfo.setUserType(userType);
				bindInfo.setReadBody(readBody);
				bindInfo.setMoney(money);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bindInfo;
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		JSONObject customJson = null;
		String mykey = null;
		String notifyString = "onNotificationArrived  title=\"" + title + "\" "
				+ "description=\"" + description + "\" " + "customContent="
				+ customContentString;
		Log.e(TAG, "onNotificationArrived: " + notifyString);
		// A malformed custom content is only printed here, and processing continues with the title
		// checks.
		if (!TextUtils.isEmpty(customContentString)) {
			try {
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					mykey = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Notifications titled action_for_print stop here, before any in-app item is shown.
		if ("action_for_print".equals(title))
			return;

		// 展示APP内部通知
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is checked. The item opens only when the session package name equals
			// that activity's package name. An empty task list or any other failure is caught and
			// skips it.
			List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
			ComponentName cn = rti.get(0).topActivity;
			if (!StringUtils.isEmpty(AppSession.getInstance().getPackageName())
					&& (AppSession.getInstance().getPackageName().equals(cn.getPackageName()))) {
				// isClick is 10 because this item comes from arrival, not from a tap.
				handleNotificationItem(context, title, description,
						customContentString, 10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		logMessage(context, notifyString);
	}

	/**
	 * The tag callbacks only build a summary string for logMessage, and no state changes.
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		logMessage(context, responseString);
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		logMessage(context, responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		logMessage(context, responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.e(TAG, "onBind: " + responseString);
		logMessage(context, responseString);
	}

	/**
	 * 日志占位，不做任何处理
	 * 
	 * @param context
	 *            上下文
	 * @param newMessage
	 *            message
	 */

	private void logMessage(Context context, String newMessage) {
		return;
	}

}
