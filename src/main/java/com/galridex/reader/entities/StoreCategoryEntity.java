/*
 * Describes one store category used as a filter, as a Serializable get/set bean. It holds the
 * title, default cover, a course id with its cover version, the breadCrum list of strings, a query
 * text, a level and a course count. Strings are null and numbers 0 until set, while the breadCrum
 * list starts empty.
 */
package com.galridex.reader.entities;

import java.util.ArrayList;

import java.io.Serializable;

/** A store category (filter value) with its number of courses and its place in the category path. */
public class StoreCategoryEntity implements Serializable {
    /**
     * Fixed at 1 so serialized categories stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1;
    private String title;
    private String defaultCover;
    private String courseId;
    private String courseCoverVersion;
    /**
     * Starts empty, but the setter may put null here. The getter returns this same list, so edits
     * made through it change the category.
     */
    private ArrayList<String> breadCrum = new ArrayList<>();
    private String queryData;
    /**
     * level and count default to 0. Nothing here checks that level matches the length of
     * breadCrum.
     */
    private int level;
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDefaultCover() {
        return defaultCover;
    }

    public void setDefaultCover(String defaultCover) {
        this.defaultCover = defaultCover;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseCoverVersion() {
        return courseCoverVersion;
    }

    public void setCourseCoverVersion(String courseCoverVersion) {
        this.courseCoverVersion = courseCoverVersion;
    }

    public ArrayList<String> getBreadCrum() {
        return breadCrum;
    }

    public void setBreadCrum(ArrayList<String> breadCrum) {
        this.breadCrum = breadCrum;
    }

    public String getQueryData() {
        return queryData;
    }

    public void setQueryData(String queryData) {
        this.queryData = queryData;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
