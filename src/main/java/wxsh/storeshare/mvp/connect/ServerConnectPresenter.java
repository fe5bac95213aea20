/*
 * Tests a server given as ip and port by posting both values to the endpoint that
 * StoreApi.testsService builds from a URL made of them. A response whose ErrorCode is 0 makes the
 * view report the connection and receive that URL. A non-zero code, an unparsable empty body or a
 * transport failure goes to showError instead, and responses that arrive while the view is null
 * are ignored.
 */
package wxsh.storeshare.mvp.connect;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;

public class ServerConnectPresenter extends BasePresenter<ServerConnectView> {

    public ServerConnectPresenter(ServerConnectView view) {
        attachView(view);
    }

    public void addServer(String ip, String port) {
        // Always plain http with /api appended; it is final so the success callback can hand this
        // same string to showAddedServer.
        final String url = "http://" + ip + ":" + port + "/api";
        RequestParams params = new RequestParams();
        params.put("ip", ip);
        params.put("Port", port);
        requestManager.postForm(StoreApi.getInstance().testsService(url), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }

            @Override
            public void onSuccess(Object body) {
                handleSuccess((String) body);
            }

            private void handleSuccess(String body) {
                if (view == null) return;
                Gson gson = new Gson();
                // Gson yields null for an empty body, and the null check below sends that case to
                // the fixed failure message.
                BaseEntity result = gson.fromJson(body, new TypeToken<BaseEntity>() {
                }.getType());
                if (result != null && result.getErrorCode() == 0) {
                    view.onConnected();
                    view.showAddedServer(url);
                } else
                    view.showError("添加失败，请重试:");
            }

            private void handleFailure(String error) {
                if (view == null) return;
                // A null error becomes an empty string, so showError never receives null from
                // here.
                view.showError(error == null ? "" : error);
            }
        });
    }
}
