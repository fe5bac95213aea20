/*
 * Wraps Volley's JsonObjectRequest so a caller can set the headers after building it. getHeaders
 * returns that map when it is set and Volley's defaults otherwise, while the JSON body and its
 * parsing stay with the parent.
 */
package wxsh.storeshare.http.client;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * A JsonObjectRequest that sends the headers it is given.
 */
public class JsonBodyRequest extends JsonObjectRequest {

    private Map<String, String> headers;

    public JsonBodyRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A map that has been set replaces the default headers rather than adding to them.
        return headers != null ? headers : super.getHeaders();
    }
}
