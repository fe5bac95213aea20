/*
 * Builds a member page URL that carries the encoded login token and an app source marker, then
 * starts MemberWebViewActivity with it under the key web_url.
 */
package wxsh.storeshare.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import wxsh.storeshare.ui.clientnew.MemberWebViewActivity;

/** Opens a member page in MemberWebViewActivity with the login token, as the app's own pages expect. */
public class MemberWebLauncher {

	public static void openWebUrlWithToken(Context context, String url) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		String webUrl = UrlUtil.appendQueryConnector(UrlUtil.addHttpPrefix(url)) + "token="
				+ CommonUtil.encode(AppSession.getInstance().getLoginToken()) + "&source_from=app";
		Bundle bundle = new Bundle();
		bundle.putString("web_url", webUrl);
		Intent intent = new Intent(context, MemberWebViewActivity.class);
		intent.putExtras(bundle);
		// Starting an activity from a context that is not an activity, such as a service or the
		// application, needs a new task.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
