/*
 * Runs one HTTP download on the AsyncTask's background thread, streaming the body into a file and
 * publishing byte counts as it goes. doInBackground returns the File, a Throwable, or null when
 * stopped. onPostExecute sorts these into onSuccess or onFailure, and errorNo carries the HTTP
 * status from the background thread to that call. The stopped flag, set by stop or cancel from any
 * thread, ends the copy loop and silences every later callback.
 */
package wxsh.storeshare.http.client;

import android.os.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a request's body into a file. Run with executeOnExecutor(executor, request, target
 * path, autoResume): with autoResume an existing file is continued from its length by a Range
 * request. The callback gets the progress and, on the main thread, the file or the failure.
 */
public class DownloadTask<T> extends AsyncTask<Object, Object, Object> {

    private final AbstractHttpClient client;
    private final HttpContext context;
    private final DownloadCallback<T> callback;
    private final String charset;
    private volatile boolean stopped;
    /**
     * Written in the background just before an HTTP error is returned and read later in
     * onPostExecute; it stays 0 when the failure is an IOException.
     */
    private int errorNo;

    public DownloadTask(AbstractHttpClient client, HttpContext context, DownloadCallback<T> callback, String charset) {
        this.client = client;
        this.context = context;
        this.callback = callback;
        this.charset = charset;
    }

    @Override
    protected Object doInBackground(Object... params) {
        HttpUriRequest request = (HttpUriRequest) params[0];
        File file = new File((String) params[1]);
        // Any third parameter other than Boolean.TRUE, or none at all, starts the download over.
        boolean resume = params.length > 2 && Boolean.TRUE.equals(params[2]);
        // Example: with resume on and a file of 5000 bytes, start is 5000 and the request carries
        // the header "bytes=5000-".
        long start = resume && file.exists() ? file.length() : 0;
        if (start > 0) {
            request.addHeader("Range", "bytes=" + start + "-");
        }
        try {
            HttpResponse response = client.execute(request, context);
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // 416: the file already holds the whole body.
            if (status == 416 && start > 0) {
                return file;
            }
            // Redirects and errors are both treated as failures; the message is the response body
            // when it has text, otherwise the reason phrase.
            if (status >= 300) {
                errorNo = status;
                String body = entity != null ? EntityUtils.toString(entity, charset) : null;
                return new HttpResponseException(status, body != null && body.length() > 0 ? body
                        : response.getStatusLine().getReasonPhrase());
            }
            // Appends only when the server answers 206. A 200 to a Range request carries the whole
            // body, so the file is written again from byte 0.
            boolean append = start > 0 && status == 206;
            long current = append ? start : 0;
            // The total is the bytes still to come plus those already on disk: 3000 more after
            // 5000 gives 8000. An unknown length gives -1.
            long count = entity.getContentLength() < 0 ? -1 : entity.getContentLength() + current;
            InputStream in = entity.getContent();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // stopped is checked before each read, so a stop takes effect at the next buffer
                // and the file keeps what was already written.
                while (!stopped && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    publishProgress(count, current);
                }
            } finally {
                out.close();
                in.close();
            }
            // A stopped run returns null, and onPostExecute returns early on stopped, so this null
            // never reaches the callback.
            return stopped ? null : file;
        } catch (IOException e) {
            return e;
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (callback != null && !stopped) {
            callback.onProgress((Long) values[0], (Long) values[1]);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        // Once stop has been called, the callback hears neither success nor failure.
        if (callback == null || stopped) {
            return;
        }
        if (result instanceof Throwable) {
            Throwable t = (Throwable) result;
            callback.onFailure(t, errorNo, t.getMessage());
        } else {
            // The result here is the File, so the callback's T has to accept a File.
            callback.onSuccess((T) result);
        }
    }

    /**
     * Stops writing the file; the callback hears nothing more.
     */
    public void stop() {
        stopped = true;
    }

    public void cancel() {
        stop();
        // stop is set before cancel(true) interrupts the thread, so any failure that the
        // interruption causes is not reported; AsyncTask then calls onCancelled instead of
        // onPostExecute.
        cancel(true);
    }
}
