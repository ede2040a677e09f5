/*
 * Holds one subject's name and counts as plain text for the categories grid.
 */
package com.galridex.reader.entities;

/** One subject of the assessment categories grid, with its counts. */
public class AssessmentCategoryEntity {
    /**
     * Every field starts empty, not null, so display code can bind it directly.
     */
    private String subjectName = "";
    /**
     * The counts are kept as strings, so a caller needing arithmetic must parse them, and an unset
     * count is empty, not zero.
     */
    private String assessmentCount = "";
    private String chapterCount = "";
    private String completedCount = "";
    private String goalsCount = "";

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getAssessmentCount() {
        return assessmentCount;
    }

    public void setAssessmentCount(String assessmentCount) {
        this.assessmentCount = assessmentCount;
    }

    public String getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(String completedCount) {
        this.completedCount = completedCount;
    }

    public String getGoalsCount() {
        return goalsCount;
    }

    public void setGoalsCount(String goalsCount) {
        this.goalsCount = goalsCount;
    }
}
