/* Stand-in for the Aliyun VOD upload SDK (not served): its text helper. */
package com.alibaba.sdk.android.vod.upload.common.util;

public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
