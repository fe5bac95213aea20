package wxsh.storeshare.http.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

import wxsh.storeshare.util.CommonUtil;

/**
 * Request parameters in the order they were put. toString() joins them as "k1=v1&k2=v2", each key
 * and value URL-encoded as UTF-8: the query string that StoreApi appends to its URLs.
 */
public class RequestParams {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public RequestParams() {
    }

    /**
     * A second put of the same key replaces its value. A null value is left out.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void add(String key, String value) {
        put(key, value);
    }

    public void putFile(String key, File file) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(file == null ? key : file.getPath());
        }
        fileParams.put(key, file);
    }

    public Map<String, String> getParams() {
        return urlParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }

    public boolean isEmpty() {
        return urlParams.isEmpty() && fileParams.isEmpty();
    }

    public String toParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(CommonUtil.encode(entry.getKey())).append('=').append(CommonUtil.encode(entry.getValue()));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toParamString();
    }
}
