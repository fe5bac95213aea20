/*
 * Reads one asset file as UTF-8 text on a background thread and passes a status plus the text back
 * to the activity that built the task. The three constructors limit the owner to the three
 * supported screens. onPostExecute casts back to the same type to pick the parse method.
 */
package wxsh.storeshare.task;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import wxsh.storeshare.ui.MainAddShopActivity;
import wxsh.storeshare.ui.ShopActivity;
import wxsh.storeshare.ui.clientnew.carddetail.NewCardDetialsActivity;

/**
 * Reads a JSON file of the app's assets and hands its text to the screen that asked: the shop
 * item menus or the card item menu. The status is STATUS_OK, or STATUS_FAILED with null text.
 */
public class TextLoadTask extends AsyncTask<String, Void, String> {

    /**
     * Failure is signalled by null text, and onPostExecute derives the status from that.
     */
    private static final int STATUS_OK = 1;
    private static final int STATUS_FAILED = 0;

    private final Activity activity;

    public TextLoadTask(ShopActivity activity) {
        this.activity = activity;
    }

    public TextLoadTask(MainAddShopActivity activity) {
        this.activity = activity;
    }

    public TextLoadTask(NewCardDetialsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // params[0] is the asset path, so at least one argument must be given.
            InputStream in = activity.getAssets().open(params[0]);
            try {
                // The whole file is buffered before decoding, so a multi-byte character split
                // across two reads is still decoded correctly.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any read error ends as null text, which becomes STATUS_FAILED.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String text) {
        int status = text != null ? STATUS_OK : STATUS_FAILED;
        if (activity instanceof ShopActivity) {
            ((ShopActivity) activity).parseShopItems(status, text);
        } else if (activity instanceof MainAddShopActivity) {
            ((MainAddShopActivity) activity).parseShopItems(status, text);
        } else if (activity instanceof NewCardDetialsActivity) {
            ((NewCardDetialsActivity) activity).parseCardItems(status, text);
        }
    }
}
