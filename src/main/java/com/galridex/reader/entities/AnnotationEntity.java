package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * A highlight or note of an eBook reader: the section (page) it is on, its segments (where it
 * lies, as the reader stored them), the selected text, the note's text when it is a note, its
 * colour and when it was made.
 */
public class AnnotationEntity implements Serializable {
    private String id;
    private String sectionId;
    private String segments;
    private String selectedText;
    private String postText;
    private String color;
    private String createdDate;
    private boolean isNote;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSegments() {
        return segments;
    }

    public void setSegments(String segments) {
        this.segments = segments;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isNote() {
        return isNote;
    }

    public void setIsNote(boolean note) {
        isNote = note;
    }
}
