/*
 * Sends WeChat share requests through a registered IWXAPI. Instance methods choose the chat or
 * moments scene and pass a Share with optional thumbnail and picture bytes to send, which first
 * checks that WeChat is installed. The static shareToWeChat takes the caller's own IWXAPI and
 * loads the thumbnail from a URL before it builds a web page message. The remaining instance
 * methods tell the user the text was copied and open WeChat.
 */
package wxsh.storeshare.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import wxsh.storeshare.beans.Share;

/**
 * Shares to WeChat: a Share with a link goes as a web page, one without a link as the picture
 * given in bytes. Session means a chat, timeline the moments.
 */
public class ShareHelper {

	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	private final Context context;
	private final IWXAPI api;

	protected ShareHelper(Context context) {
		// Keeps the application context when one exists, so a helper built from an activity does
		// not hold that activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.api = WXAPIFactory.createWXAPI(this.context, WX_APP_ID);
		// The app id must be registered before sendReq or openWXApp is called on this api; every
		// new instance registers again.
		this.api.registerApp(WX_APP_ID);
	}

	public static ShareHelper getInstance(Context context) {
		return new ShareHelper(context);
	}

	public static ShareHelper with(Context context) {
		return new ShareHelper(context);
	}

	// ---- a Share ----

	public void shareToSession(Share share, byte[] thumb, byte[] picture) {
		send(share, thumb, picture, SendMessageToWX.Req.WXSceneSession);
	}

	public void shareToWeChat(Share share, byte[] thumb, byte[] picture) {
		shareToSession(share, thumb, picture);
	}

	public void shareToWeChatFriend(Share share, byte[] thumb, byte[] picture) {
		shareToSession(share, thumb, picture);
	}

	public void shareToTimeline(Share share, byte[] thumb, byte[] picture) {
		send(share, thumb, picture, SendMessageToWX.Req.WXSceneTimeline);
	}

	public void shareToMoments(Share share, byte[] thumb, byte[] picture) {
		shareToTimeline(share, thumb, picture);
	}

	private void send(Share share, byte[] thumb, byte[] picture, int scene) {
		if (!api.isWXAppInstalled()) {
			ToastUtil.showToast("请先安装微信");
			return;
		}
		WXMediaMessage msg;
		// A link wins: a picture is sent only when the share has no URL, and with neither a web
		// page with an empty URL is sent.
		if (!StringUtils.isEmpty(share.getShareUrl()) || picture == null) {
			WXWebpageObject page = new WXWebpageObject();
			page.webpageUrl = share.getShareUrl() == null ? "" : share.getShareUrl();
			msg = new WXMediaMessage(page);
		} else {
			msg = new WXMediaMessage(new WXImageObject(picture));
		}
		msg.title = share.getTitle();
		msg.description = share.getContent();
		if (thumb != null) {
			msg.thumbData = thumb;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp makes the transaction id differ between requests made in different
		// milliseconds.
		req.transaction = "share" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	/**
	 * A web page to a chat or, with timeline, to the moments. The thumbnail is loaded from its
	 * URL first; without one, or when it fails to load, the page goes without a thumbnail.
	 */
	public static void shareToWeChat(final IWXAPI api, final String url, String thumbUrl, final String title,
			final String description, final boolean timeline) {
		if (StringUtils.isEmpty(thumbUrl)) {
			sendWebpage(api, url, null, title, description, timeline);
			return;
		}
		// Loading runs asynchronously, so the request is sent later from a listener callback, not
		// before this method returns.
		ImageLoader.getInstance().loadImage(thumbUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The loaded bitmap is compressed to thumbnail bytes; a null bitmap sends the page
				// without a thumbnail.
				byte[] thumb = loadedImage == null ? null : BitmapUtil.compressThumbnail(loadedImage);
				sendWebpage(api, url, thumb, title, description, timeline);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				sendWebpage(api, url, null, title, description, timeline);
			}
		});
	}

	private static void sendWebpage(IWXAPI api, String url, byte[] thumb, String title, String description,
			boolean timeline) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			msg.thumbData = thumb;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	// ---- the command text copied to the clipboard: tell the user and open WeChat to paste it ----

	public void openWeChat() {
		// The copy message is shown first in every case, then WeChat is opened or an install
		// prompt follows.
		ToastUtil.showToast("已复制，请到微信中粘贴");
		if (api.isWXAppInstalled()) {
			api.openWXApp();
		} else {
			ToastUtil.showToast("请先安装微信");
		}
	}

	/**
	 * Like share, show and showCopySuccess below, this is an alias that only runs openWeChat.
	 */
	public void launch() {
		openWeChat();
	}

	public void share() {
		openWeChat();
	}

	public void show() {
		openWeChat();
	}

	public void showCopySuccess() {
		openWeChat();
	}
}
