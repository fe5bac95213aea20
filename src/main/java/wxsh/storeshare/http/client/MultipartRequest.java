/*
 * Builds the whole multipart body in memory on each getBody call: text parts first, then each file
 * streamed into the same buffer, then the closing boundary. getBodyContentType advertises the
 * fixed boundary that getBody writes, so both read the same constant. The response bytes are
 * decoded with the charset the response names, UTF-8 by default, and handed to the listener.
 */
package wxsh.storeshare.http.client;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POSTs the parameters and files of a RequestParams as multipart/form-data and delivers the
 * response body as a String.
 */
public class MultipartRequest extends Request<String> {

    /**
     * This text must not occur inside any part's content, because a part ends where the boundary
     * begins.
     */
    private static final String BOUNDARY = "----StoreShareBoundary7MA4YWxkTrZu0gW";

    private final Response.Listener<String> listener;
    private final RequestParams params;
    private Map<String, String> headers;

    public MultipartRequest(String url, RequestParams params, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        // A null RequestParams becomes an empty one, so getBody then yields only the closing
        // boundary.
        this.params = params != null ? params : new RequestParams();
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Each text part is a boundary line, the disposition with its key, a plain-text type,
            // a blank line, the value and CRLF. Only getParams is read, so each key sends one
            // part, and under the blank key only the last value goes out.
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + entry.getValue() + "\r\n");
            }
            for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
                File file = entry.getValue();
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // The whole file is copied into the byte buffer, so the body held in memory grows
                // with the size of the file.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
                // The CRLF ends the file's bytes before the next boundary line.
                write(out, "\r\n");
            }
            // The boundary followed by two dashes closes the body.
            write(out, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // An I/O failure while reading a file is rethrown as AuthFailureError, the only
            // checked exception getBody may throw.
            throw new AuthFailureError("multipart body", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
        // Headers and values are encoded as UTF-8, which matches the charset named on the text
        // parts.
        byte[] bytes = text.getBytes("UTF-8");
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With no listener, the response is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
