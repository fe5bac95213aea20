package wxsh.storeshare.http.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wxsh.storeshare.util.CommonUtil;

/**
 * Request parameters in the order they were put. toString() joins them as "k1=v1&k2=v2", each key
 * and value URL-encoded as UTF-8: the query string that StoreApi appends to its URLs.
 */
public class RequestParams {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
    /** Every value put under the blank key, in order: StoreApi puts two there (old and new password). */
    private final List<String> blankValues = new ArrayList<String>();

    public RequestParams() {
    }

    /**
     * A second put of the same key replaces its value, except under the blank key, where each
     * value is kept and sent in order. A null value is left out.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
            if (key.isEmpty()) {
                blankValues.add(value);
            }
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
            for (String value : entry.getKey().isEmpty() ? blankValues : Collections.singletonList(entry.getValue())) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(CommonUtil.encode(entry.getKey())).append('=').append(CommonUtil.encode(value));
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toParamString();
    }
}
