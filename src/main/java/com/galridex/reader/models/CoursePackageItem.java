/*
 * Immutable value for one course in a store package: the constructor sets all four final fields,
 * and the getters only return them.
 */
package com.galridex.reader.models;

import java.io.Serializable;

/** One course inside a store package: its id, title, cover version and cover URL. */
public class CoursePackageItem implements Serializable {
    /**
     * The explicit version keeps serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1;
    private final String id;
    private final String title;
    /**
     * Boxed Integer, so a missing cover version can be null; unboxing it into an int would throw.
     */
    private final Integer version;
    private final String defaultCover;

    public CoursePackageItem(String id, String title, Integer version, String defaultCover) {
        this.id = id;
        this.title = title;
        this.version = version;
        this.defaultCover = defaultCover;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getVersion() {
        return version;
    }

    public String getDefaultCover() {
        return defaultCover;
    }
}
