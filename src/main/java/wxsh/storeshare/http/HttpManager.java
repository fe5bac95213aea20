/*
 * Sends the app's API calls through the Volley request queue held by AppSession and turns each
 * reply into one success or error callback. Each method builds a FormStringRequest,
 * MultipartRequest or JsonBodyRequest, attaches headers from RequestHeaders and enqueues the
 * request, so results arrive later through HttpCallbacks.ResponseCallback instead of as return
 * values. The JSON-checking listeners read ErrorCode. Codes 0 and 4 go to onSuccess with the raw
 * text. Code 1 starts autoLogin to refresh the stored token and then reports an error. Other codes
 * report an error. Transport and parse failures also end in onError, and a null callback is
 * accepted everywhere.
 */
package wxsh.storeshare.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import wxsh.storeshare.http.client.FormStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.beans.LoginInfo;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DebugUtil;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.RequestHeaders;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;

public class HttpManager {

    /**
     * Set by the first getInstance call and returned unchanged after that.
     */
    public static HttpManager instance;

    /**
     * Synchronized so concurrent first calls create a single instance and run initSslContext only
     * once. The context goes to a constructor that stores nothing, so the context given on later
     * calls makes no difference.
     */
    public static synchronized HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager(context);
            initSslContext();
        }
        return instance;
    }

    /**
     * Installs a default SSLSocketFactory for every HttpsURLConnection created in the process
     * after this runs, not only for this class's requests. On failure the exception is printed and
     * a toast is shown, and the previous default stays in place.
     */
    private static void initSslContext() {
        try {
            // Uses the platform's default trust managers
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException e) {
            e.printStackTrace();
            ToastUtil.showToast("");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToastUtil.showToast("");
        }
    }

    /**
     * Creates an instance outside the singleton. It behaves the same, because the class keeps no
     * per-instance state and the queue and token live in AppSession.
     */
    public HttpManager() {

    }

    /**
     * Reached only through getInstance; nothing from the context is kept.
     */
    private HttpManager(Context context) {

    }

    /**
     * 使用保存的账号密码重新登录并更新 token
     */
    public void autoLogin() {
        // Gathers the saved account name, password and device id, then sends the login request
        // through getJson. Any exception while gathering them is dropped, and in that case no
        // request is sent.
        try {
            String para1 = CommonUtil.getPhoneNumber(BaseApplication.getInstance().getApplicationContext()) + CommonUtil.getModelInfo();
            String para1Enc = URLEncoder.encode(para1, "UTF-8");
            // These preference keys are read on every call, so a change to the saved account is
            // used on the next automatic login.
            String loginName = PrefsUtil.getString(BaseApplication.getInstance().getApplicationContext(), "account_name");
            String loginPwd = PrefsUtil.getString(BaseApplication.getInstance().getApplicationContext(), "account_pwd");
            String imei = CommonUtil.getDeviceId2(BaseApplication.getInstance().getApplicationContext());
            // The login runs asynchronously and autoLogin returns before the token is updated. The
            // request that triggered it has already been reported as failed and is not resent
            // here.
            getJson(
                    StoreApi.getInstance().loginVerifyMergeV2(loginName, loginPwd, imei, ""), new HttpCallbacks.ResponseCallback<String>() {

                        // Login failures are ignored, and the previous token stays in AppSession.
                        @Override
                        public void onError(String error) {
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic type, so Gson
                                // can build a LoginInfo inside DataEntity.
                                DataEntity<LoginInfo> detail = gson.fromJson(
                                        result, new TypeToken<DataEntity<LoginInfo>>() {
                                        }.getType()
                                );
                                // Only ErrorCode 0 with non-null data stores a new token. getJson
                                // also passes code 4 to onSuccess, and that code leaves the token
                                // unchanged here.
                                if (detail != null && detail.getErrorCode() == 0) {
                                    if (detail.getData() != null) {
                                        AppSession.getInstance().setLoginToken(detail.getData().getToken());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Exception e) {
        }
    }


    /**
     * Queues a request to url that is built with no explicit method and no form body, and reads
     * the reply as JSON carrying an ErrorCode.
     */
    public void getJson(String url, final HttpCallbacks.ResponseCallback<String> callback) {
        try {
            FormStringRequest request = new FormStringRequest(
                    url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String txt) {
                            try {
                                if (DebugUtil.Logger.isEnabled()) {
                                    Log.i("volly_http", "onResponse: " + txt);
                                }
                                // A reply that is not JSON, or has no integer ErrorCode, throws
                                // here and is reported as an error by the catch below.
                                JSONObject jsonObject = new JSONObject(txt);
                                int code = jsonObject.getInt("ErrorCode");
                                // Example: {"ErrorCode":4} reaches onSuccess with the whole text,
                                // while {"ErrorCode":7,"ErrorMessage":"x"} reaches onError with x.
                                if (code == 0 || code == 4) {
                                    if (callback != null) {
                                        callback.onSuccess(txt);
                                    }
                                } else if (code == 1) {
                                    // Code 1 starts a background re-login to refresh the token.
                                    // This call still fails, and only a later request from the
                                    // caller uses the new token.
                                    autoLogin();
                                    if (callback != null) {
                                        // If ErrorMessage is missing, getString throws, and the
                                        // catch reports a generic error instead.
                                        callback.onError(jsonObject.getString("ErrorMessage"));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError(jsonObject.getString("ErrorMessage"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse failures and exceptions thrown by the callback's own
                                // onSuccess or onError both land here, so a callback that throws
                                // can receive onError after onSuccess.
                                if (callback != null) {
                                    callback.onError("");
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // An unknown-host cause is replaced by a fresh VolleyError, so the resolver's
                    // exception text does not reach the callback. Other failures pass on their own
                    // message, or the fallback when the message is missing.
                    if (error.getCause() != null && error.getCause() instanceof UnknownHostException) {
                        error = new VolleyError("");
                    }
                    if (callback != null) {
                        callback.onError(
                                (error == null || StringUtils.isEmpty(error.getMessage())) ? "" :
                                        error.getMessage()
                        );
                    }
                }
            }
            );
            // Attaches the token headers before the request is queued; postSignedForm is the only
            // method here that uses bearerHeaders instead.
            request.setHeaders(RequestHeaders.tokenHeaders());
            // Adding to the queue starts the request. If getRequestQueue returns null, add throws
            // and the catch below reports the error.
            AppSession.getInstance().getRequestQueue().add(request);
        } catch (Exception e) {
            // Any exception while building or queueing the request is reported through onError, so
            // the caller still gets a callback.
            e.printStackTrace();
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    /**
     * Passes the reply text to onSuccess without parsing it. ErrorCode is not checked and code 1
     * does not trigger autoLogin; only transport failures reach onError.
     */
    public void getText(String url, final HttpCallbacks.ResponseCallback<String> callback) {
        try {
            FormStringRequest request = new FormStringRequest(
                    url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String txt) {
                            // Logs every response, without the debug-logger check used by getJson.
                            Log.i("volly_http", "onResponse: " + txt);

                            if (callback != null) {
                                callback.onSuccess(txt);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures are reported the same way as in getJson.
                    if (error.getCause() != null && error.getCause() instanceof UnknownHostException) {
                        error = new VolleyError("");
                    }
                    if (callback != null) {
                        callback.onError(
                                (error == null || StringUtils.isEmpty(error.getMessage())) ? "" :
                                        error.getMessage()
                        );
                    }
                }
            }
            );
            // Token headers are attached even though the reply is treated as plain text.
            request.setHeaders(RequestHeaders.tokenHeaders());
            AppSession.getInstance().getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    /**
     * Sends a POST with no form fields and routes the reply by ErrorCode the same way getJson
     * does.
     */
    public void postText(String url, final HttpCallbacks.ResponseCallback<String> callback) {
        try {
            FormStringRequest request = new FormStringRequest(
                    1 /* POST */, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String txt) {
                            try {
                                // Logs every response, unlike getJson and postForm.
                                Log.i("volly_http", "onResponse: " + txt);
                                JSONObject jsonObject = new JSONObject(txt);
                                int code = jsonObject.getInt("ErrorCode");
                                if (code == 0 || code == 4) {
                                    if (callback != null) {
                                        callback.onSuccess(txt);
                                    }
                                } else if (code == 1) {
                                    autoLogin();
                                    if (callback != null) {
                                        callback.onError(jsonObject.getString("ErrorMessage"));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError(jsonObject.getString("ErrorMessage"));
                                    }
                                }
                            } catch (Exception e) {
                                // As in getJson, an exception thrown inside the callback also
                                // lands here.
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onError("");
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.getCause() != null && error.getCause() instanceof UnknownHostException) {
                        error = new VolleyError("");
                    }
                    if (callback != null) {
                        callback.onError(
                                (error == null || StringUtils.isEmpty(error.getMessage())) ? "" :
                                        error.getMessage()
                        );
                    }
                }
            }
            );
            request.setHeaders(RequestHeaders.tokenHeaders());
            AppSession.getInstance().getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    /**
     * 提交表单
     *
     * @param url      url地址
     * @param params   请求参数
     * @param callback 请求回调
     */
    public void postForm(
            String url, RequestParams params,
            final HttpCallbacks.ResponseCallback<String> callback
    ) {
        // Sends params.getParams() as the form fields of a POST; null params passes null, and
        // FormStringRequest decides what that means.
        try {
            FormStringRequest request = new FormStringRequest(
                    1 /* POST */, url, params != null ? params.getParams() :
                    null, new Response.Listener<String>() {

                @Override
                public void onResponse(String txt) {
                    try {
                        if (DebugUtil.Logger.isEnabled()) {
                            Log.i("volly_http", "onResponse: " + txt);
                        }
                        JSONObject jsonObject = new JSONObject(txt);
                        int code = jsonObject.getInt("ErrorCode");
                        if (code == 0 || code == 4) {
                            if (callback != null) {
                                callback.onSuccess(txt);
                            }
                        } else if (code == 1) {
                            autoLogin();
                            if (callback != null) {
                                callback.onError(jsonObject.getString("ErrorMessage"));
                            }
                        } else if (code == 39) {
                            if (callback != null) {
                                callback.onError(txt);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(jsonObject.getString("ErrorMessage"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.getCause() != null && error.getCause() instanceof UnknownHostException) {
                        error = new VolleyError("");
                    }
                    if (callback != null) {
                        callback.onError(
                                (error == null || StringUtils.isEmpty(error.getMessage())) ? "" :
                                        error.getMessage()
                        );
                    }
                }
            }
            );
            request.setHeaders(RequestHeaders.tokenHeaders());
            AppSession.getInstance().getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    /**
     * Handles responses exactly as postForm does, including code 39, but signs the request with
     * bearerHeaders instead of the token headers.
     */
    public void postSignedForm(
            String url, RequestParams params,
            final HttpCallbacks.ResponseCallback<String> callback
    ) {
        try {
            FormStringRequest request = new FormStringRequest(
                    1 /* POST */, url, params != null ? params.getParams() :
                    null, new Response.Listener<String>() {

                @Override
                public void onResponse(String txt) {
                    try {
                        if (DebugUtil.Logger.isEnabled()) {
                            Log.i("volly_http", "onResponse: " + txt);
                        }
                        JSONObject jsonObject = new JSONObject(txt);
                        int code = jsonObject.getInt("ErrorCode");
                        if (code == 0 || code == 4) {
                            if (callback != null) {
                                callback.onSuccess(txt);
                            }
                        } else if (code == 1) {
                            autoLogin();
                            if (callback != null) {
                                callback.onError(jsonObject.getString("ErrorMessage"));
                            }
                        } else if (code == 39) {
                            if (callback != null) {
                                callback.onError(txt);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(jsonObject.getString("ErrorMessage"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.getCause() != null && error.getCause() instanceof UnknownHostException) {
                        error = new VolleyError("");
                    }
                    if (callback != null) {
                        callback.onError(
                                (error == null || StringUtils.isEmpty(error.getMessage())) ? "" :
                                        error.getMessage()
                        );
                    }
                }
            }
            );
            request.setHeaders(RequestHeaders.bearerHeaders());
            AppSession.getInstance().getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    /**
     * 提交表单, 出错时把完整响应交给回调
     *
     * @param url
     * @param params
     * @param callback
     */
    public void postFormRaw(
            String url, RequestParams params,
            final HttpCallbacks.ResponseCallback<String> callback
    ) {
        // Every non-success code, including 1 after autoLogin starts, reaches onError as the full
        // response text. Parse and transport failures still report only a message.
        try {
            FormStringRequest request = new FormStringRequest(
                    1 /* POST */, url, params != null ? params.getParams() :
                    null, new Response.Listener<String>() {

                @Override
                public void onResponse(String txt) {
                    try {
                        if (DebugUtil.Logger.isEnabled()) {
                            Log.i("volly_http", "onResponse: " + txt);
                        }
                        JSONObject jsonObject = new JSONObject(txt);
                        int code = jsonObject.getInt("ErrorCode");
                        if (code == 0 || code == 4) {
                            if (callback != null) {
                                callback.onSuccess(txt);
                            }
                        } else if (code == 1) {
                            autoLogin();
                            if (callback != null) {
                                callback.onError(txt);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(txt);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            // Only a reply that cannot be parsed, or has no integer ErrorCode,
                            // loses its text here.
                            callback.onError("");
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.getCause() != null && error.getCause() instanceof UnknownHostException) {
                        error = new VolleyError("");
                    }
                    if (callback != null) {
                        callback.onError(
                                (error == null || StringUtils.isEmpty(error.getMessage())) ? "" :
                                        error.getMessage()
                        );
                    }
                }
            }
            );
            request.setHeaders(RequestHeaders.tokenHeaders());
            AppSession.getInstance().getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    /**
     * 上传文件
     *
     * @param url      url地址
     * @param params   上传参数
     * @param callback 上传回调
     */
    public void postMultipart(
            String url, RequestParams params,
            final HttpCallbacks.ResponseCallback<String> callback
    ) {
        try {
            // Takes the whole RequestParams object, unlike the form methods, which pass
            // params.getParams().
            wxsh.storeshare.http.client.MultipartRequest req = new wxsh.storeshare.http.client.MultipartRequest(
                    url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String txt) {
                    try {
                        if (DebugUtil.Logger.isEnabled()) {
                            Log.i("volly_http", "onResponse: " + txt);
                        }
                        JSONObject jsonObject = new JSONObject(txt);
                        int code = jsonObject.getInt("ErrorCode");
                        // Uses the same 0/4 success and code 1 re-login rules as getJson, with no
                        // special case for 39.
                        if (code == 0 || code == 4) {
                            if (callback != null) {
                                callback.onSuccess(txt);
                            }
                        } else if (code == 1) {
                            autoLogin();
                            if (callback != null) {
                                callback.onError(jsonObject.getString("ErrorMessage"));
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(jsonObject.getString("ErrorMessage"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.getCause() != null && error.getCause() instanceof UnknownHostException) {
                        error = new VolleyError("");
                    }
                    if (callback != null) {
                        callback.onError(
                                (error == null || StringUtils.isEmpty(error.getMessage())) ? "" :
                                        error.getMessage()
                        );
                    }
                }
            }
            );
            req.setHeaders(RequestHeaders.tokenHeaders());
            AppSession.getInstance().getRequestQueue().add(req);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    /**
     * 提交JSON
     *
     * @param url      url地址
     * @param body     json参数
     * @param callback 请求回调
     */
    public void postJsonBody(
            String url, JSONObject body,
            final HttpCallbacks.ResponseCallback<String> callback
    ) {
        try {
            // Sends body as JSON, and the reply arrives already parsed as a JSONObject.
            wxsh.storeshare.http.client.JsonBodyRequest request = new wxsh.storeshare.http.client.JsonBodyRequest(
                    1 /* POST */, url, body, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {

                    // Turned back into text so onSuccess receives the same string form as the
                    // other methods; it is parsed again below to read ErrorCode.
                    String txt = jsonObject.toString();
                    try {
                        if (DebugUtil.Logger.isEnabled()) {
                            Log.i("volly_http", "onResponse: " + txt);
                        }
                        JSONObject root = new JSONObject(txt);
                        int code = root.getInt("ErrorCode");
                        if (code == 0 || code == 4) {
                            if (callback != null) {
                                callback.onSuccess(txt);
                            }
                        } else if (code == 1) {
                            autoLogin();
                            if (callback != null) {
                                callback.onError(root.getString("ErrorMessage"));
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(root.getString("ErrorMessage"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Unknown-host handling and the message fallback match the other error
                    // listeners.
                    if (error.getCause() != null && error.getCause() instanceof UnknownHostException) {
                        error = new VolleyError("");
                    }
                    if (callback != null) {
                        callback.onError(
                                (error == null || StringUtils.isEmpty(error.getMessage())) ? "" :
                                        error.getMessage()
                        );
                    }
                }
            }
            );
            request.setHeaders(RequestHeaders.tokenHeaders());
            AppSession.getInstance().getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("");
            }
        }
    }

}
