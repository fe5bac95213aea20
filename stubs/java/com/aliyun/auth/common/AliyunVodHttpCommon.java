/* Replacement for the Aliyun VOD auth helpers (not served): the timestamp and nonce of a signed request. */
package com.aliyun.auth.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class AliyunVodHttpCommon {

    /** The current time as ISO 8601 in UTC, e.g. 2018-01-01T12:00:00Z. */
    public static String generateTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static String generateRandom() {
        return UUID.randomUUID().toString();
    }
}
