/*
 * Builds signed GET URLs for the VOD OpenAPI. buildSignedUrl takes an action map from
 * buildCreateVideoParams or buildCreateImageParams, plus a map from buildCommonParams holding
 * format, version, key id, signature method, timestamp and nonce. composeSignedUrl merges the two,
 * canonicalizes them, signs with HMAC-SHA1 using the secret and appends the Signature parameter.
 * Each call to buildCommonParams generates a new timestamp and nonce, so every URL gets its own.
 */
package com.alibaba.sdk.android.vod.upload.request;

import com.alibaba.sdk.android.vod.upload.model.UploadVideoInfo;
import com.aliyun.auth.common.AliyunVodHttpCommon;
import com.aliyun.auth.common.AliyunVodSignature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodRequestBuilder {
    public static Map<String, String> buildCreateVideoParams(UploadVideoInfo uploadVideoInfo, boolean isTranscode) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("Action", "CreateUploadVideo");
        queryParams.put("Title", uploadVideoInfo.getTitle());
        queryParams.put("FileName", uploadVideoInfo.getFileName());
        queryParams.put("FileSize", uploadVideoInfo.getFileSize());
        queryParams.put("Description", uploadVideoInfo.getDescription());
        queryParams.put("CoverURL", uploadVideoInfo.getCoverUrl());
        queryParams.put("CateId", String.valueOf(uploadVideoInfo.getCateId()));
        // Tags are sent as one comma-joined string produced by joinTags.
        queryParams.put("Tags", joinTags(uploadVideoInfo.getTags()));
        queryParams.put("TranscodeMode", isTranscode ? "FastTranscode" : "NoTranscode");
        queryParams.put("UserData", uploadVideoInfo.getUserData());
        return queryParams;
    }

    public static Map<String, String> buildCreateImageParams() {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("Action", "CreateUploadImage");
        // The values are fixed, so every image request asks for a png cover.
        queryParams.put("ImageType", "cover");
        queryParams.put("ImageExt", "png");
        return queryParams;
    }

    public static Map<String, String> buildCommonParams(String key, String tempToken) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("Format", "json");
        queryParams.put("Version", "2017-03-21");
        queryParams.put("AccessKeyId", key);
        queryParams.put("SignatureMethod", "HMAC-SHA1");
        String timestamp = AliyunVodHttpCommon.generateTimestamp();
        queryParams.put("Timestamp", timestamp);
        queryParams.put("SignatureVersion", "1.0");
        String nonce = AliyunVodHttpCommon.generateRandom();
        queryParams.put("SignatureNonce", nonce);
        // SecurityToken is added only for a non-empty token, so a plain key pair signs without it.
        if (tempToken != null && tempToken.length() > 0) {
            queryParams.put("SecurityToken", tempToken);
        }
        return queryParams;
    }

    public static String buildSignedUrl(Map<String, String> queryParams, Map<String, String> queryParams1, String secret) {
        // The endpoint and method are fixed: always the cn-shanghai VOD host with GET.
        String getParams = composeSignedUrl("https://vod" + ".cn-shanghai" + ".aliyuncs.com/", "GET", queryParams, queryParams1, secret);
        return getParams;
    }

    // Signs the canonicalized query string with HMAC-SHA1 and appends the signature to the endpoint URL
    private static String composeSignedUrl(String endPoint, String method, Map<String, String> queryParams, Map<String, String> queryParams1, String secret) {
        Map<String, String> allParams = AliyunVodSignature.getAllParams(queryParams, queryParams1);
        String cqs = AliyunVodSignature.getCQS(allParams);
        // The string to sign is the method, the encoded path "/" and the encoded canonical query,
        // joined by "&". The signature is computed before it is appended, so it is never part of
        // what it signs.
        String strtoSign = method + "&" + AliyunVodSignature.percentEncode("/") + "&"
                + AliyunVodSignature.percentEncode(cqs);
        String signature = AliyunVodSignature.hmacSHA1Signature(secret, strtoSign);
        String getParams = endPoint + "?" + cqs + "&" + AliyunVodSignature.percentEncode("Signature")
                + "=" + AliyunVodSignature.percentEncode(signature);
        return getParams;
    }

    private static String joinTags(List<String> tagList) {
        String tags = "";
        if (tagList != null && tagList.size() > 0) {
            for (int i = 0; i < tagList.size(); i++) {
                // A null or empty list gives "". A list of "a" and "b" becomes "a,b", with no
                // comma before the first tag.
                tags += (i == 0 ? "" : ",") + tagList.get(i).toString();
            }
        }else{
            return "";
        }

        return tags;
    }
}
