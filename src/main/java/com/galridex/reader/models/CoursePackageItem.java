package com.galridex.reader.models;

import java.io.Serializable;

/** One course inside a store package: its id, title, cover version and cover URL. */
public class CoursePackageItem implements Serializable {
    private static final long serialVersionUID = 1;
    private final String id;
    private final String title;
    private final Integer coverVersion;
    private final String coverUrl;

    public CoursePackageItem(String id, String title, Integer coverVersion, String coverUrl) {
        this.id = id;
        this.title = title;
        this.coverVersion = coverVersion;
        this.coverUrl = coverUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getCoverVersion() {
        return coverVersion;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
