/*
 * Carries one push notification for display as text fields with one-line getters and setters. It
 * holds the title, message and date, plus the course, category, link and image fields that go with
 * it. Every field starts as an empty string, so a getter returns "" rather than null for any value
 * never set.
 */
package com.galridex.reader.entities;

/** One stored push notification, as the notification list shows it. */
public class NotificationEntity {
    private String title = "";
    private String message = "";
    /**
     * The date is kept as text. No parsing or format check happens here.
     */
    private String date = "";
    private String courseId = "";
    private String category = "";
    /**
     * link and subLink are stored independently, and nothing here ties one to the other.
     */
    private String link = "";
    private String subLink = "";
    private String courseType = "";
    private String customIcon = "";
    private String customImage = "";

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getSubLink() { return subLink; }
    public void setSubLink(String subLink) { this.subLink = subLink; }
    public String getCourseType() { return courseType; }
    public void setCourseType(String courseType) { this.courseType = courseType; }
    public String getCustomIcon() { return customIcon; }
    public void setCustomIcon(String customIcon) { this.customIcon = customIcon; }
    public String getCustomImage() { return customImage; }
    public void setCustomImage(String customImage) { this.customImage = customImage; }
}
