/*
 * Mutable record of one file's upload: the video id, upload address and auth returned for it, the
 * request id, the local file path and name, resume state and the video metadata. Fields are filled
 * through plain setters with no checks, so each is null, or false for the flag, until set.
 */
package com.alibaba.sdk.android.vod.upload.model;

public class UploadInfo {
    private String videoId;
    private String uploadAddress;
    private String uploadAuth;
    private String requestId;
    private String filePath;
    private String fileName;
    /**
     * checkpoint and resumable are stored independently, and nothing here ties one to the other.
     */
    private String checkpoint;
    private boolean resumable;
    private UploadVideoInfo uploadVideoInfo;

    public UploadInfo() {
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

    public void setRequestId(String id) {
        this.requestId = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public UploadVideoInfo getUploadVideoInfo() {
        return uploadVideoInfo;
    }

    public void setUploadVideoInfo(UploadVideoInfo uploadVideoInfo) {
        this.uploadVideoInfo = uploadVideoInfo;
    }

    public String getCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(String checkpoint) {
        this.checkpoint = checkpoint;
    }

    public boolean isResumable() {
        return resumable;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }
}
