package wxsh.storeshare.mvp;

/**
 * Tells the implementer that a request was not sent because the network is unavailable.
 */
public interface Cancellable {
    public void onNetworkUnavailable();
}
