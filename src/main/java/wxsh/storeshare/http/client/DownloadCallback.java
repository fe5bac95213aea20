package wxsh.storeshare.http.client;

/**
 * Progress and result of a DownloadTask, delivered on the main thread. Subclasses override what
 * they show.
 */
public abstract class DownloadCallback<T> {

    /**
     * @param count   the whole length in bytes, -1 when the server does not say
     * @param current the bytes written so far
     */
    public void onProgress(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /**
     * @param errorNo the HTTP status of a refused download, 0 when none came
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
