/*
 * Uploads the exception log when the report-log broadcast arrives. The work runs on a new thread
 * so that file reading and the request setup stay off the receiver's main thread. The log is read
 * through LogFileStore and posted as a form with the session token, the staff's store id and type
 * "1". The file is deleted only after a reply with error code 0. An empty or missing log sends
 * nothing, and a failed or rejected request keeps the file for the next broadcast.
 */
package wxsh.storeshare.server.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;

public class ReporterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if ("wxsh.storeshare.server.report.notify.reportlog".equals(intent.getAction())) {
            new Thread() {
                public void run() {
                    uploadLogs(context);
                }
            }.start();
        }

    }

    public void uploadLogs(final Context context) {
        String info = LogFileStore.getInstance().readFile("exception.log",
                context);
        // Skipping empty text means a missing file, a null context or a read failure causes no
        // request.
        if (!TextUtils.isEmpty(info)) {
            RequestParams params = new RequestParams();
            params.put("token", AppSession.getInstance().getSessionToken());
            params.put("store_id", String.valueOf(AppSession
                    .getInstance().getStaff().getStore_id()));
            // type is always "1"; log carries the file's lines joined without line breaks.
            params.put("type", "1");
            params.put("log", info);
            HttpManager.getInstance(context)
                    .postForm(
                            StoreApi.getInstance().uploadLog(),
                            params, new HttpCallbacks.ResponseCallback() {

                                @Override
                                public void onSuccess(Object result) {		//结果成功回调函数
                                    handleResponse((String) result);
                                }

                                @Override
                                public void onError(Object error) {		//结果失败回调函数
                                    handleError((String) error);
                                }

                                public void handleResponse(String response) {
                                    try {
                                        // The reply is parsed as a BaseEntity. An unparsable reply
                                        // throws into the catch below, leaving the file in place.
                                        BaseEntity baseEntity = new Gson()
                                                .fromJson(response,
                                                        new TypeToken<BaseEntity>() {
                                                        }.getType());
                                        if (baseEntity != null) {
                                            // Only error code 0 deletes the log, so a later
                                            // broadcast re-sends the same content after any other
                                            // code.
                                            if (baseEntity.getErrorCode() == 0) {
                                                LogFileStore.getInstance()
                                                        .deleteFile(context,
                                                                "exception.log");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A request error leaves the log file untouched.
                                public void handleError(String error) {

                                }

                            });
        }
    }

}
