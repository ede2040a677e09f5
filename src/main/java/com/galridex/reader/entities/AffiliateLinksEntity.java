/*
 * Holds one course's affiliate share link, with its title and thumbnail address for display.
 */
package com.galridex.reader.entities;

/** One course with the affiliate link or code to share for it. */
public class AffiliateLinksEntity {
    /**
     * Fields start empty rather than null, so a getter returns null only after a setter was given
     * null.
     */
    private String courseId = "";
    private String title = "";
    private String link = "";
    private String thumbnailUrl = "";

    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
}
