/*
 * A Volley StringRequest variant. The shorter constructors default to GET and no parameters.
 * getParams supplies the form body, and getHeaders sends the map given to setHeaders in place of
 * Volley's defaults. parseNetworkResponse decodes the bytes with the charset the response names.
 */
package wxsh.storeshare.http.client;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A StringRequest that posts a form of parameters and sends the headers it is given. A body
 * whose response names no charset is read as UTF-8.
 */
public class FormStringRequest extends StringRequest {

    private final Map<String, String> params;
    /**
     * Not final, so it can be set after construction; it has to be set before the queue sends the
     * request, because Volley reads getHeaders as the request goes out.
     */
    private Map<String, String> headers;

    public FormStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }

    public FormStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(method, url, null, listener, errorListener);
    }

    public FormStringRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A map that has been set replaces the default headers entirely; nothing is merged.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() {
        // Null for the shorter constructors; Volley then sends no body.
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default charset when the charset the response names is
            // not supported.
            text = new String(response.data);
        }
        // Cache entries follow the response's own cache headers.
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }
}
