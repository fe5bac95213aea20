/* Stand-in for the Aliyun VOD upload SDK (not served): the state of an upload. */
package com.alibaba.sdk.android.vod.upload.common;

public enum UploadStateType { INIT, UPLOADING, PAUSED, CANCELED, SUCCESS, FAILURE }
