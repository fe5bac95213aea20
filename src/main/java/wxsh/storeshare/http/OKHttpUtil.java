/*
 * Sends JSON and form HTTP requests through one shared OkHttp client and delivers the results to a
 * ResponseCallback on the Android main thread. The post, put and get methods pick a media type and
 * an auth header, then pass everything to request, which builds the OkHttp Request and enqueues
 * it. Responses arrive on an OkHttp worker thread, where the body is read before callback work is
 * posted through mainHandler. A 2xx reply is then judged by its errorCode field, while a non-2xx
 * reply goes through parseErrorMessage. getInstance reapplies the default trust manager to the
 * shared builder and rebuilds the client on every call.
 */
package wxsh.storeshare.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.OKHttpBaseEntity;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.AppSession;

/**
 * OKHTTP+GSON实现的异步网络请求
 */
public class OKHttpUtil {

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Kept so getInstance can rebuild client after changing SSL settings; client is the instance
     * that request actually uses.
     */
    private static OkHttpClient.Builder builder;
    private static OkHttpClient client;
    private static Gson gson;
    private static OKHttpUtil instance;
    private static String TAG = "OKHttpUtil";

    public OKHttpUtil() {
        mainHandler = new MainHandler();
    }

    static {
        builder = new OkHttpClient().newBuilder();
        client = builder.build();
        // Pretty printing and no HTML escaping affect only postJson; the other JSON paths use a
        // plain new Gson.
        gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    }

    public static synchronized OKHttpUtil getInstance() {

        // Lazy singleton; the synchronized method stops two threads from creating two instances.
        if (instance == null) {
            instance = new OKHttpUtil();
        }
        // Runs even when the instance already exists, so each call replaces the static client with
        // a fresh build.
        applyDefaultTrust(builder);
        client = builder.build();
        return instance;
    }

    private static void applyDefaultTrust(OkHttpClient.Builder builder) {
        try {
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            // The first manager is cast to X509TrustManager because OkHttp needs it together with
            // the socket factory.
            final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            Log.d(TAG,e.getMessage());
            ToastUtil.showToast("\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u91cd\u542fAPP");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.d(TAG,e.getMessage());
            ToastUtil.showToast("\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u91cd\u542fAPP");
        } catch (KeyStoreException e) {
            e.printStackTrace();
            Log.d(TAG,e.getMessage());
            ToastUtil.showToast("\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u91cd\u542fAPP");
        }
    }

    /**
     * 公有方法1：POST JSON进行网络请求
     *
     * @param url      请求的URL
     * @param argsMaps 请求的参数
     * @param callback 请求的回调
     */
    public void postJson(String url, HashMap<String, Object> argsMaps, final ResponseCallback callback) {
        // Object values are serialized by the shared pretty-printing gson.
        postJsonBody(url, gson.toJson(argsMaps), callback);
    }

    /**
     * 公有方法2：POST JSON进行网络请求
     *
     * @param url      请求的URL
     * @param argsMaps 请求的参数
     * @param callback 请求的回调
     */
    public void postJsonMap(String url, HashMap<String, String> argsMaps, final ResponseCallback callback) {
        // String-only maps go through a fresh default Gson.
        postJsonBody(url, new Gson().toJson(argsMaps), callback);
    }

    /**
     * 私有方法：核心POST网络请求
     *
     * @param url      请求的URL
     * @param json     添加的参数
     * @param callback 网络请求后的回调
     */
    private synchronized void postJsonBody(String url, String json, final ResponseCallback callback) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The token is prefixed with Bearer even when it is empty; a null token becomes the text
        // Bearer null.
        String authorization = "Bearer " + AppSession.getInstance().getLoginToken();
        request(OkHttpMethod.POST, url, mediaType, json, "Authorization", authorization, callback);
    }

    /**
     * @param response    服务器返回的请求
     * @param responseStr 服务器返回字符串
     * @return 错误信息
     */
    private String parseErrorMessage(Response response, String responseStr) {
        // With an empty body, the HTTP reason phrase is parsed as the JSON instead.
        if (responseStr.isEmpty()) {
            if (!response.message().isEmpty()) {
                responseStr = response.message();
            }
        }

        String errorMessage;
        try {
            Gson gson = new Gson();
            // Gson returns null for empty text, so getErrorMessage throws and the catch runs; for
            // example a 500 with no body and no reason phrase yields 500 plus a fixed suffix,
            // while 401 gets its own fixed text.
            errorMessage = ((DataEntity) gson.fromJson(responseStr, new TypeToken<DataEntity>() {
            }.getType())).getErrorMessage();

        } catch (Exception e) {
            if (response.code() == 401) {
                errorMessage = "\u60a8\u592a\u4e45\u6ca1\u6709\u64cd\u4f5c\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55";
            } else {
                errorMessage = response.code() + " \u8bf7\u6c42\u670d\u52a1\u5668\u51fa\u9519";
            }
            Log.d(TAG, "code = " + response.code() + "\n" + response.message());
        }
        return errorMessage;
    }

    /**
     * 公有方法：GET网络请求
     */
    public synchronized void getJson(String url, final ResponseCallback callback) {
        String token = "Bearer " + AppSession.getInstance().getLoginToken();
        // GET sends no body: with a null mediaType and an empty string, request creates no
        // RequestBody.
        request(OkHttpMethod.GET, url, null, "", "Authorization", token, callback);
    }

    /**
     * 公有方法：PUT Json格式的网络请求
     */
    public void putJson(String url, HashMap<String, Object> argsMaps, final ResponseCallback callback) {
        String json = new Gson().toJson(argsMaps);
        putJsonBody(url, json, callback);
    }

    /**
     * 核心请求：PUT 后台的JSON网络
     */
    public synchronized void putJsonBody(String url, String json, final ResponseCallback callback) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String token = "Bearer " + AppSession.getInstance().getLoginToken();
        request(OkHttpMethod.PUT, url, mediaType, json, "Authorization", token, callback);
    }

    /**
     * 公有方法：POST键值格式地网络请求
     */
    public void postForm(String url, RequestParams params, final ResponseCallback callback) {
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        String token = AppSession.getInstance().getLoginToken();
        // Form posts send the raw token under a header named token rather than a Bearer
        // Authorization header; the body is whatever RequestParams.toString produces.
        request(OkHttpMethod.POST, url, mediaType, params.toString(), "token", token, callback);
    }

    /**
     * 核心私有请求
     */
    private synchronized void request(final OkHttpMethod method, String url, MediaType mediaType, String body, String request, String equal, final ResponseCallback callback) {

        RequestBody requestBody = null;
        try {
            // A null media type or a null or empty body leaves requestBody null, which POST and
            // PUT reject below with a toast and no network call.
            if (mediaType != null && body != null && !body.isEmpty()) {
                requestBody = RequestBody.create(mediaType, body);
            }
            Request.Builder requestStream = new Request.Builder();
            requestStream.url(url);
            switch (method) {
                case POST:
                    if (requestBody != null) {
                        requestStream.post(requestBody);
                    } else {
                        ToastUtil.showToast("error:RequestBody = null");
                        return;
                    }
                    break;
                case PUT:
                    if (requestBody != null) {
                        requestStream.put(requestBody);
                    } else {
                        ToastUtil.showToast("error:RequestBody = null");
                        return;
                    }
                    break;
                case GET:
                    break;
            }
            // Exactly one header is added: request is the header name and equal is its value.
            requestStream.addHeader(request, equal);
            Request request1 = requestStream.build();
            // enqueue returns at once; the callbacks below run on an OkHttp worker thread.
            client.newCall(request1).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "onFailure");
                    // Transport failures such as timeouts or no connection report an empty code
                    // and the exception message.
                    mainHandler.post(() -> callback.onError("", e.getMessage()));

                }

                @Override
                public void onResponse(Call call, Response response) {
                    Log.d(TAG, "onResponse");
                    try {
                        Log.d(TAG, "code = " + response.code());
                        // The body is read here on the worker thread because string() blocks and
                        // can be consumed only once; the posted lambdas capture this string.
                        String responseStr = response.body().string();
                        Log.d(TAG, responseStr);
                        String errorMsg;
                        if (response.isSuccessful()) {
                            mainHandler.post(() -> {
                                OKHttpBaseEntity res = new Gson().fromJson(responseStr, new TypeToken<OKHttpBaseEntity>() {
                                }.getType());
                                int errorCode = res.getErrorCode();
                                //请求成功了才需要显示数据
                                if (errorCode == 0 || errorCode == 4) {
                                    if (callback != null) {
                                        callback.onSuccess(responseStr);
                                    } else {
                                        Log.d(TAG, "\u6ca1\u6709\u8bbe\u7f6eHTTP\u8fd4\u56de\u76d1\u542c");
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError(responseStr,res.getErrorMsg());
                                    } else {
                                        Log.d(TAG, "\u6ca1\u6709\u8bbe\u7f6eHTTP\u8fd4\u56de\u76d1\u542c");
                                    }
                                }
                            });
                        } else {
                            // Computed before posting, so the lambda captures an effectively final
                            // value.
                            errorMsg = parseErrorMessage(response, responseStr);
                            mainHandler.post(() -> {
                                if (callback != null) {
                                    // The parsed message is wrapped in a fixed prefix format
                                    // before it reaches the caller.
                                    callback.onError("", String.format(Locale.CHINA, "\u9519\u8bef\uff1a%s", errorMsg));
                                } else {
                                    Log.d(TAG, "\u6ca1\u6709\u8bbe\u7f6eHTTP\u8fd4\u56de\u76d1\u542c");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mainHandler.post(() -> {
                            if (callback != null) {
                                callback.onError("", e.getMessage());
                            } else {
                                Log.d(TAG, "\u6ca1\u6709\u8bbe\u7f6eHTTP\u8fd4\u56de\u76d1\u542c");
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building the request, such as an invalid URL, end here as a toast,
            // and the callback is not called.
            e.printStackTrace();
            ToastUtil.showToast(e.getMessage());
        }

    }

    /**
     * A static nested class, so it holds no reference to an OKHttpUtil instance.
     */
    private static class MainHandler extends Handler {
        MainHandler() {
            super(Looper.getMainLooper());
        }

    }

    /**
     * Implementers must supply onSuccess; both failure methods have defaults.
     */
    public interface ResponseCallback {
        /**
         * @param str 服务器传回的JSON字符串
         */
        void onSuccess(String str);

        /**
         * 失败的方法; hands on to onFailure, so callers override either of the two.
         */
        default void onError(String code, String msg) {
            // Every failure path in request calls onError, so overriding only onFailure still
            // receives them all.
            onFailure(code, msg);
        }

        /**
         * Does nothing by default, so an implementer that overrides neither method drops errors
         * without notice.
         */
        default void onFailure(String code, String msg) {
        }
    }

    /**
     * The switch in request handles exactly these three verbs; GET adds no body and keeps the
     * builder's default method.
     */
    enum OkHttpMethod {
        POST, GET, PUT
    }
}
