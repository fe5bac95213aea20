/*
 * Tracks one upload task: its state, and the video id, upload address, auth, request id and video
 * info that belong to it. Plain accessors hold the values. matches compares the identifying
 * strings of another task against this one, so a caller can tell whether a task describes the same
 * upload.
 */
package com.alibaba.sdk.android.vod.upload.model;

import com.alibaba.sdk.android.vod.upload.common.UploadStateType;
import com.alibaba.sdk.android.vod.upload.common.util.StringUtils;

public class UploadTask {
    private UploadStateType state;
    private String videoId;
    private String uploadAddress;
    private String uploadAuth;
    private String requestId;
    private UploadVideoInfo uploadVideoInfo;

    public UploadStateType getState() {
        return state;
    }

    public void setState(UploadStateType state) {
        this.state = state;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }

    public void setUploadAddress(String address) {
        this.uploadAddress = address;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public void setUploadAuth(String auth) {
        this.uploadAuth = auth;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String id) {
        this.requestId = id;
    }

    public UploadVideoInfo getUploadVideoInfo() {
        return uploadVideoInfo;
    }

    public void setUploadVideoInfo(UploadVideoInfo uploadVideoInfo) {
        this.uploadVideoInfo = uploadVideoInfo;
    }

    // True only when every id field of the other task is non-empty and equal to this one's
    public boolean matches(UploadTask t) {
        // A null argument never matches. After that the checks run in order and stop at the first
        // field that is empty on t or differs. For example, two tasks equal in every field except
        // uploadAuth return false at the third check.
        if (t == null) return false;

        // Emptiness is tested only on t, and equals is called on t's value, so a null field on
        // this task gives false rather than an exception.
        if(StringUtils.isEmpty(t.videoId) || !t.videoId.equals(this.videoId)) {
            return false;
        }

        if(StringUtils.isEmpty(t.uploadAddress) || !t.uploadAddress.equals(this.uploadAddress)) {
            return false;
        }

        if(StringUtils.isEmpty(t.uploadAuth) || !t.uploadAuth.equals(this.uploadAuth)) {
            return false;
        }

        if(StringUtils.isEmpty(t.requestId) || !t.requestId.equals(this.requestId)) {
            return false;
        }

        if(StringUtils.isEmpty(t.requestId) || !t.requestId.equals(this.requestId)) {
            return false;
        }

        // state and uploadVideoInfo take no part in the comparison, so tasks in different states
        // can still match.
        return true;
    }
}
