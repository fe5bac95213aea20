/*
 * Downloads files over HTTP or HTTPS with an Apache HttpClient whose connection pool, timeouts,
 * TLS scheme and retry handler are set up once per instance in the constructor. Every request goes
 * through two interceptors. The outgoing one asks for gzip and adds the caller's default headers.
 * The incoming one swaps a gzip-encoded entity for a decompressing wrapper. downloadWithParams
 * builds a GET from a URL and query parameters and hands it, with a target path and resume flag,
 * to a DownloadTask that runs on a three-thread pool shared by all instances, together with the
 * instance's client and synchronized context.
 */
package wxsh.storeshare.http;


import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

import wxsh.storeshare.http.client.DownloadCallback;
import wxsh.storeshare.http.client.DownloadTask;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.http.client.RetryHandler;
import wxsh.storeshare.http.client.TlsSocketFactory;

/**
 * 下载工具
 */
public class FinalHttp {


    /**
     * Pool limits and timeouts read by the constructor, so changing them affects only instances
     * built afterwards. 50 * 1000 is 50 000, used for the pool wait, connect and read timeouts and
     * also passed to setLinger.
     */
    private static int maxConnections = 10;
    private static int timeoutMs = 50 * 1000;
    private static int retryCount = 5;

    private static int threadPoolSize = 3;
    /**
     * Names threads "FinalHttp #1", "#2" and so on from one shared counter, and runs each one step
     * below normal priority.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FinalHttp #" + counter.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    };

    /**
     * Static, so every FinalHttp instance queues its downloads on the same three threads; a fourth
     * concurrent download waits until one of them is free.
     */
    private static final Executor executor = Executors.newFixedThreadPool(threadPoolSize, threadFactory);

    /**
     * http请求上下文
     */
    private final HttpContext httpContext;

    /**
     * http客户端
     */
    private final DefaultHttpClient httpClient;

    /**
     * 请求的默认头信息
     */
    private final Map<String, String> defaultHeaders;

    private String charset = "utf-8";

    static final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

    /**
     * Presents a gzip-compressed entity as its decompressed stream; getContentLength reports -1
     * (unknown) because the decompressed size is not known until the stream has been read.
     */
    private static class GzipResponseEntity extends HttpEntityWrapper {
        public GzipResponseEntity(HttpEntity entity) {
            super(entity);
        }
        @Override
        public InputStream getContent() throws IOException {
            return new GZIPInputStream(wrappedEntity.getContent());
        }
        @Override
        public long getContentLength() {
            return -1;
        }
    }

    public FinalHttp() {
        BasicHttpParams params = new BasicHttpParams();
        ConnManagerParams.setTimeout(params, timeoutMs);
        // Both the per-route and the total limit are 10, so a single host can take the whole pool.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConnections));
        ConnManagerParams.setMaxTotalConnections(params, 10);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 1024 * 8);
        HttpConnectionParams.setLinger(params, timeoutMs);
        // Stale-connection checks are off, so a pooled connection the server has already closed
        // fails only when it is used, and recovery is left to the retry handler.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory sslSocketFactory;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            sslSocketFactory = new TlsSocketFactory(trustStore);
            sslSocketFactory.setHostnameVerifier(hostnameVerifier);
        } catch (Throwable e) {
            e.printStackTrace();
            sslSocketFactory = SSLSocketFactory.getSocketFactory();
        }
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        httpContext = new SyncBasicHttpContext(new BasicHttpContext());
        httpClient = new DefaultHttpClient(cm, params);
        // Runs for every request this client sends: it adds Accept-Encoding: gzip unless the
        // request already has that header, then appends each default header.
        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) {
                if (!request.containsHeader("Accept-Encoding")) {
                    request.addHeader("Accept-Encoding", "gzip");
                }
                // Reads the defaultHeaders field when a request runs, not when the interceptor is
                // created, which is why assigning the field at the end of the constructor still
                // works.
                for (String header : defaultHeaders.keySet()) {
                    request.addHeader(header, defaultHeaders.get(header));
                }
            }
        });

        // Wraps the entity in GzipResponseEntity when any Content-Encoding element is gzip, in any
        // letter case; responses with no entity or no encoding pass through unchanged.
        httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
            @Override
            public void process(HttpResponse response, HttpContext context) {
                final HttpEntity entity = response.getEntity();
                if (entity == null) {
                    return;
                }
                final Header encoding = entity.getContentEncoding();
                if (encoding != null) {
                    for (HeaderElement element : encoding.getElements()) {
                        if (element.getName().equalsIgnoreCase("gzip")) {
                            response.setEntity(new GzipResponseEntity(response.getEntity()));
                            break;
                        }
                    }
                }
            }
        });

        httpClient.setHttpRequestRetryHandler(new RetryHandler(retryCount));
        defaultHeaders = new HashMap<String, String>();
    }

    /**
     * Merges into the existing headers: a key already present is overwritten, nothing is removed,
     * and null is ignored. The change applies to requests made after this call.
     */
    public void setDefaultHeaders(Map<String, String> headers) {
        if (headers != null) {
            defaultHeaders.putAll(headers);
        }
    }

    public DownloadTask<File> download(String url, String target, DownloadCallback<File> callback) {
        return downloadWithParams(url, null, target, false, callback);
    }

    public DownloadTask<File> downloadWithParams(String url, RequestParams params, String target, boolean autoResume
            , DownloadCallback<File> callback) {

        HttpGet httpGet = new HttpGet(buildUrl(url, params));
        if (!httpGet.containsHeader("Accept-Encoding")) {
            httpGet.addHeader("Accept-Encoding", "gzip");
        }
        for (String header : defaultHeaders.keySet()) {
            httpGet.addHeader(header, defaultHeaders.get(header));
        }
        DownloadTask<File> task = new DownloadTask<File>(httpClient, httpContext, callback, charset);
        // The three arguments reach DownloadTask in this order: the request, the target path, and
        // the resume flag boxed as a Boolean.
        task.executeOnExecutor(executor, httpGet, target, Boolean.valueOf(autoResume));
        return task;
    }

    /**
     * Appends "?" and the parameter string unconditionally, so url is expected to carry no query
     * of its own; with null params the url is returned unchanged.
     */
    public static String buildUrl(String url, RequestParams params) {
        return params != null ? url + "?" + params.toParamString() : url;
    }
}
