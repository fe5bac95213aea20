/*
 * Stand-in for the Aliyun short-video upload SDK (not served; the VOD service is not rebuilt):
 * sends the video and its cover image as one multipart POST to the stand-in backend's
 * /Upload/UploadFile at the system property "storeshare.server", reporting progress from the
 * bytes written, retrying failed attempts as configured, and reporting success with the URLs the
 * backend gives the video (used as its id) and the image.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.UUID;

public class VODSVideoUploadClientImpl {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private volatile boolean released = true;

    /**
     * The context is ignored in this stub, whereas the SDK's client makes use of the context it is
     * given.
     */
    public VODSVideoUploadClientImpl(Context context) {
    }

    public void init() {
        released = false;
    }

    /** Stops an upload under way; no callback follows. */
    public void release() {
        released = true;
    }

    public void uploadWithVideoAndImg(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(info, callback);
            }
        }, "vod-upload").start();
    }

    private void upload(VodSessionCreateInfo info, VODSVideoUploadCallback callback) {
        String server = System.getProperty("storeshare.server");
        if (released) {
            callback.onUploadFailed("NotInitialized", "init() was not called");
            return;
        }
        if (server == null || server.trim().isEmpty()) {
            callback.onUploadFailed("NoServer", "system property storeshare.server is not set");
            return;
        }
        // No access key, secret or security token from the session info is read or checked in this
        // stub, so onSTSTokenExpried is never called here, unlike the SDK, which signs the upload
        // with those STS credentials and calls it when the token runs out.
        VodHttpClientConfig config = info.getVodHttpClientConfig();
        for (int attempt = 0; ; attempt++) {
            try {
                JSONArray files = send(server.trim() + "/Upload/UploadFile", info, config, callback);
                if (!released) {
                    callback.onUploadSucceed(files.getJSONObject(0).getString("FileName"),
                            files.length() > 1 ? files.getJSONObject(1).getString("FileName") : null);
                }
                return;
            } catch (Exception e) {
                if (released) {
                    return;
                }
                if (attempt >= config.getMaxRetryCount() || e instanceof RefusedException) {
                    callback.onUploadFailed(e instanceof RefusedException ? "UploadRefused" : "UploadFailed", e.getMessage());
                    return;
                }
                callback.onUploadRetry("UploadFailed", e.getMessage());
                callback.onUploadRetryResume();
            }
        }
    }

    /** The backend answered, but not with success. */
    private static final class RefusedException extends IOException {
        RefusedException(String message) {
            super(message);
        }
    }

    private JSONArray send(String url, VodSessionCreateInfo info, VodHttpClientConfig config,
                           VODSVideoUploadCallback callback) throws Exception {
        File video = new File(info.getVideoPath());
        File image = info.getImagePath() == null ? null : new File(info.getImagePath());
        String boundary = "----vod" + UUID.randomUUID();
        byte[] videoHead = partHead(boundary, "video", video.getName(), "video/mp4");
        byte[] imageHead = image != null && image.exists() ? partHead(boundary, "image", image.getName(), "image/png") : null;
        byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes(UTF8);
        long total = videoHead.length + video.length() + end.length
                + (imageHead != null ? 2 + imageHead.length + image.length() : 0);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(config.getConnectionTimeout());
        connection.setReadTimeout(config.getSocketTimeout());
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setFixedLengthStreamingMode(total);
        try {
            long[] sent = {0};
            OutputStream out = connection.getOutputStream();
            write(out, videoHead, sent, total, callback);
            copy(video, out, sent, total, callback);
            if (imageHead != null) {
                write(out, "\r\n".getBytes(UTF8), sent, total, callback);
                write(out, imageHead, sent, total, callback);
                copy(image, out, sent, total, callback);
            }
            write(out, end, sent, total, callback);
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            JSONObject answer = new JSONObject(read(connection.getInputStream()));
            if (answer.optInt("ErrorCode", -1) != 0) {
                throw new RefusedException(answer.optString("ErrorMessage", answer.toString()));
            }
            return answer.getJSONArray("Data");
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] partHead(String boundary, String field, String fileName, String type) {
        return ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(UTF8);
    }

    private void copy(File file, OutputStream out, long[] sent, long total, VODSVideoUploadCallback callback) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (released) {
                    throw new IOException("released");
                }
                out.write(buffer, 0, n);
                sent[0] += n;
                callback.onUploadProgress(sent[0], total);
            }
        } finally {
            in.close();
        }
    }

    private static void write(OutputStream out, byte[] bytes, long[] sent, long total, VODSVideoUploadCallback callback) throws IOException {
        out.write(bytes);
        sent[0] += bytes.length;
        callback.onUploadProgress(sent[0], total);
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), UTF8);
        } finally {
            in.close();
        }
    }
}
