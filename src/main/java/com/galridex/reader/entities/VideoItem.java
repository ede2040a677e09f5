package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * One page of the media slider (MediaSliderAdapter / VideoFragment): its thumbnail, its status
 * ("img" for a picture, otherwise a video) and the link of the uploaded file.
 */
public class VideoItem implements Serializable {
    private String thumbnail;
    private String status;
    private String uploadLink;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUploadLink() {
        return uploadLink;
    }

    public void setUploadLink(String uploadLink) {
        this.uploadLink = uploadLink;
    }
}
