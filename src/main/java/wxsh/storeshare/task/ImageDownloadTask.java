/*
 * Downloads one image URL on a background thread to a file in AppConfig.imageDir and stores that
 * file in AppSession. When the task was started from ActiveCreatActivity, the file's path is
 * passed there as well. The static download helper is shared with ImageSaveTask and returns only a
 * success flag.
 */
package wxsh.storeshare.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.ui.ActiveCreatActivity;
import wxsh.storeshare.util.AppSession;

/**
 * Downloads an image into AppConfig.imageDir. The file becomes AppSession's cached image, which
 * the coupon screen submits when no other picture was chosen; an activity editor also hands its
 * path to the fragment it hosts.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, File> {

    private final Context context;

    public ImageDownloadTask(Context context) {
        this.context = context;
    }

    @Override
    protected File doInBackground(String... params) {
        if (params.length == 0 || params[0] == null || params[0].length() == 0) {
            return null;
        }
        String url = params[0];
        // The name comes from the URL's hashCode, so the same URL always maps to the same file and
        // a later download overwrites it. Distinct URLs with equal hashes share one file.
        File file = new File(AppConfig.imageDir, "download_" + Integer.toHexString(url.hashCode()) + ".jpg");
        // A failed download yields null, which onPostExecute treats as nothing to report.
        return download(url, file) ? file : null;
    }

    @Override
    protected void onPostExecute(File file) {
        // There is no error callback, so on failure the session keeps its previous image.
        if (file == null) {
            return;
        }
        AppSession.getInstance().setDownloadedImage(file);
        if (context instanceof ActiveCreatActivity) {
            ((ActiveCreatActivity) context).forwardDownloadedImage(file.getAbsolutePath());
        }
    }

    /**
     * Writes the body at url into file; false when the request or the write failed.
     */
    static boolean download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 returns false before the file is created or touched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // mkdirs creates the target directory on first use. Its result is ignored, and a
            // failure surfaces as an IOException when the file stream is opened.
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O failure the partly written file is removed, so no truncated image is left
            // under the expected name.
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
