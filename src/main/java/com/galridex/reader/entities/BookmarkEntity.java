package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * A bookmark as the bookmark lists show it: a pdf page with the learner's note, or a marked
 * passage of a book, with when it was made (as display text) and what it belongs to.
 */
public class BookmarkEntity implements Serializable {

    private String id;
    private String courseId;
    private String itemTitle;
    private String notes;
    private String createdDate;
    private String thumbnailUrl;
    private String pdfId;
    private int pageNumber;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getCourseId() { return courseId; }

    public void setCourseId(String courseId) { this.courseId = courseId; }

    public String getItemTitle() { return itemTitle; }

    public void setItemTitle(String itemTitle) { this.itemTitle = itemTitle; }

    public String getNotes() { return notes; }

    public void setNotes(String notes) { this.notes = notes; }

    public String getCreatedDate() { return createdDate; }

    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }

    public String getThumbnailUrl() { return thumbnailUrl; }

    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }

    public String getPdfId() { return pdfId; }

    public void setPdfId(String pdfId) { this.pdfId = pdfId; }

    public int getPageNumber() { return pageNumber; }

    public void setPageNumber(int pageNumber) { this.pageNumber = pageNumber; }
}
