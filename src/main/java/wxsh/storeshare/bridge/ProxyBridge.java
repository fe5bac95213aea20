/*
 * Exposes four methods that WebView JavaScript can call, and passes each call on to the hosting
 * WebViewActivity. The context given at construction decides whether anything happens: when it is
 * a WebViewActivity, share data, camera menu requests, scanner requests and finish requests go to
 * that activity; for any other context, or none, every call does nothing.
 */
package wxsh.storeshare.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import wxsh.storeshare.ui.WebViewActivity;

public class ProxyBridge<T> {

    /**
     * Name under which the bridge is meant to be registered on the WebView; page scripts reach the
     * methods through this name.
     */
    public static final String INTERAFACE_NAME = "BD_App";

    private Context context;


    /**
     * With this constructor the context stays null, so each instanceof check below is false and
     * every bridge call is ignored.
     */
    public ProxyBridge() {
    }

    public ProxyBridge(Context context, T data) {
        this.context = context;
    }


    public ProxyBridge(Context context) {
        this.context = context;
    }

    /**
     * Called by page JavaScript on a WebView thread rather than the UI thread, so whatever the
     * activity does with the data runs on that thread unless the activity posts it elsewhere.
     */
    @JavascriptInterface
    public void onJS_BDShare(String data) {
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).setShareData(data);
        }
    }

    @JavascriptInterface
    public void onJS_BDCamera(String data) {
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).showBottomMenu(data);
        }
    }

    @JavascriptInterface
    public void onJS_BDScan(String data) {
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).openScanner(data);
        }
    }

    @JavascriptInterface
    public void onJS_BDFinish() {
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).finishFromWeb();
        }
    }

}
