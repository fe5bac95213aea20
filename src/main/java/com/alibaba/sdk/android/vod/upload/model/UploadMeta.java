/*
 * Optional metadata for an uploaded video: cover URL, description, tag list and category id.
 * cateId is a boxed Integer, so it stays null when no category is given.
 */
package com.alibaba.sdk.android.vod.upload.model;

import java.util.List;

public class UploadMeta {
    private String coverUrl;
    private String description;
    private List<String> tags;
    private Integer cateId;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getTags() {
        return tags;
    }

    public Integer getCateId() {
        return cateId;
    }

    public void setCateId(Integer cateId) {
        this.cateId = cateId;
    }
}
