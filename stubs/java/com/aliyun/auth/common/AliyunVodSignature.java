/*
 * Replacement for the Aliyun VOD auth helpers (not served): the request signature (RPC style,
 * version 1.0): parameters sorted and percent-encoded, signed with HMAC-SHA1 under secret + "&".
 */
package com.aliyun.auth.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AliyunVodSignature {

    /** Both maps merged, sorted by name; the second wins on a shared name. */
    public static Map<String, String> getAllParams(Map<String, String> publicParams, Map<String, String> privateParams) {
        Map<String, String> all = new TreeMap<>();
        if (publicParams != null) {
            all.putAll(publicParams);
        }
        if (privateParams != null) {
            all.putAll(privateParams);
        }
        return all;
    }

    /** The canonicalized query string: encoded name=value pairs in name order, joined by '&'. */
    public static String getCQS(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(percentEncode(entry.getKey())).append('=').append(percentEncode(entry.getValue()));
        }
        return query.toString();
    }

    public static String percentEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hmacSHA1Signature(String secret, String stringToSign) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((secret + "&").getBytes(Charset.forName("UTF-8")), "HmacSHA1"));
            byte[] signature = mac.doFinal(stringToSign.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
