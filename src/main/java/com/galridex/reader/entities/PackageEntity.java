/*
 * Describes a store package that bundles courses, books, assessments and videos, as a Serializable
 * bean of get/set pairs with no logic. It holds the identity, title, description, publisher,
 * thumbnail and web id, the price figures, and a count per content type. Every field is a String
 * and null until set, including the prices and counts.
 */
package com.galridex.reader.entities;


import java.io.Serializable;

/** A store package (a bundle of courses, books, assessments and videos). */
public class PackageEntity implements Serializable {
    /**
     * Fixed at 1 so Java serialization does not derive an id from the class shape, which would
     * change whenever the fields change.
     */
    private static final long serialVersionUID = 1;
    private String packageId;
    private String packageTitle;
    /**
     * A String rather than a parsed object. Whatever form it takes, this class stores and returns
     * it unchanged.
     */
    private String packageObject;
    private String description;
    private String publisher;
    private String thumbnailUrl;
    private String webUrlId;
    /**
     * Price, MRP and discount are all text, so any arithmetic on them needs parsing first. Parsing
     * null or non-numeric text throws at that point, not here.
     */
    private String price;
    private String mrp;
    private String discount;
    /**
     * The four counts are also text, so a count that was never set reads as null instead of 0.
     */
    private String courseCount;
    private String bookCount;
    private String assessmentCount;
    private String videoCount;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public void setPackageTitle(String packageTitle) {
        this.packageTitle = packageTitle;
    }

    public String getPackageObject() {
        return packageObject;
    }

    public void setPackageObject(String packageObject) {
        this.packageObject = packageObject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getWebUrlId() {
        return webUrlId;
    }

    public void setWebUrlId(String webUrlId) {
        this.webUrlId = webUrlId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(String courseCount) {
        this.courseCount = courseCount;
    }

    public String getBookCount() {
        return bookCount;
    }

    public void setBookCount(String bookCount) {
        this.bookCount = bookCount;
    }

    public String getAssessmentCount() {
        return assessmentCount;
    }

    public void setAssessmentCount(String assessmentCount) {
        this.assessmentCount = assessmentCount;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }
}
