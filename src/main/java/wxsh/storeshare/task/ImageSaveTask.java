/*
 * Saves the image at a URL into AppConfig.bdDownloadDir through ImageDownloadTask.download and
 * reports the outcome to ImageActivity.
 */
package wxsh.storeshare.task;

import android.os.AsyncTask;

import java.io.File;

import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.ui.ImageActivity;

/**
 * Saves the image at a URL into AppConfig.bdDownloadDir and tells the image screen whether it
 * was saved.
 */
public class ImageSaveTask extends AsyncTask<String, Void, Boolean> {

    private final ImageActivity activity;

    public ImageSaveTask(ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (params.length == 0 || params[0] == null || params[0].length() == 0) {
            return false;
        }
        String url = params[0];
        // The file name is the last path segment, so a URL ending in /a/b.png gives b.png. A URL
        // ending in a slash, or one carrying a query, falls back to a hash-based .jpg name.
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.length() == 0 || name.contains("?")) {
            name = Integer.toHexString(url.hashCode()) + ".jpg";
        }
        return ImageDownloadTask.download(url, new File(AppConfig.bdDownloadDir, name));
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // saved is never null here, because doInBackground returns only the boolean results of its
        // checks and of download.
        if (saved) {
            activity.showImageSaved();
        } else {
            activity.showImageSaveFailed();
        }
    }
}
