package wxsh.storeshare.http;

/**
 * Callbacks of HttpManager's requests.
 */
public class HttpCallbacks {

    /**
     * HttpManager hands the response body to onSuccess and an error text (or the whole body,
     * where a request says so) to onError. Callers handle the error under either name: onError
     * hands on to onFailure, so overriding one of the two is enough.
     */
    public interface ResponseCallback<T> {

        void onSuccess(T result);

        default void onError(T error) {
            onFailure(error);
        }

        default void onFailure(T error) {
        }
    }

    /**
     * A ResponseCallback under the name that string requests use.
     */
    public interface StringCallback<T> extends ResponseCallback<T> {
    }

    /**
     * A ResponseCallback under the name that the catering cashier's requests use.
     */
    public interface OnResponseListener<T> extends ResponseCallback<T> {
    }
}
