/*
 * Holds one assessment's listing data as strings: identity, authorship, price, timing, subject,
 * question count, thumbnail and attempt state. Getters and setters pass values through unchanged,
 * with no parsing or checks.
 */
package com.galridex.reader.entities;

/** One assessment of a list: what its card shows and what starting or reporting it needs. */
public class AssessmentEntity {
    /**
     * All fields default to empty strings rather than null, so an unset field reads as "".
     */
    private String assessmentId = "";
    private String author = "";
    /**
     * discount and mrp are text, so a caller computing a price must parse both; empty means unset.
     */
    private String discount = "";
    private String mrp = "";
    private String publisher = "";
    /**
     * startTime and totalTime are text in whatever form was stored, and nothing here parses them.
     */
    private String startTime = "";
    private String subject = "";
    private String thumbnailUrl = "";
    private String title = "";
    /**
     * The question count is text; an empty value means it was never set.
     */
    private String totalQuestionCount = "";
    private String totalTime = "";
    /**
     * This boolean is kept as text and starts as "false", so a caller checks it by string
     * comparison, such as "true".equals(getIsAttempted()).
     */
    private String isAttempted = "false";
    /**
     * type is free text, and no set of allowed values is enforced here.
     */
    private String type = "";

    public String getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public void setTotalQuestionCount(String totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getIsAttempted() {
        return isAttempted;
    }

    public void setIsAttempted(String isAttempted) {
        this.isAttempted = isAttempted;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
