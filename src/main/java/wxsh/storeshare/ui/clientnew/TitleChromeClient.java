/*
 * Updates the preview screen's title bar as the WebView reports page titles, reading the
 * activity's titleView and linkUrl fields directly.
 */
package wxsh.storeshare.ui.clientnew;

import android.webkit.WebView;

import wxsh.storeshare.R;
import wxsh.storeshare.util.StringUtils;

class TitleChromeClient extends NewActivePreviewActivity.ChromeClient {
    final NewActivePreviewActivity activity;
    TitleChromeClient(NewActivePreviewActivity activity) {
        // ChromeClient is an inner class of the activity, so its constructor has to be called on
        // the activity instance with a qualified super call.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        if(!StringUtils.isEmpty(title)){
            // A title equal to linkUrl is not shown; the generic title resource is used in that
            // case and also when the title is empty.
            if(!view.getTitle().equals(activity.linkUrl)){
                activity.titleView.setText(title);
            }else {
                activity.titleView.setText(activity.getResources().getString(R.string.text_webview_title));
            }
        }else{
            activity.titleView.setText(activity.getResources().getString(R.string.text_webview_title));
        }
    }
}
