/*
 * Receives the outcome of adding a server: connected, its URL, or an error.
 */
package wxsh.storeshare.mvp.connect;

public interface ServerConnectView {

    void showAddedServer(String url);

    void showError(String error);

    void onConnected();
}
