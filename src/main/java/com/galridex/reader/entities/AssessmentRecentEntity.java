/*
 * Holds one past attempt of an assessment: its own id, the assessment's id, title and type, and
 * the score.
 */
package com.galridex.reader.entities;

/** One recent attempt of an assessment and its score. */
public class AssessmentRecentEntity {
    /**
     * id and assessmentId are separate fields, and both start empty.
     */
    private String id = "";
    private String assessmentId = "";
    private String assessmentTitle = "";
    private String assessmentType = "";
    /**
     * Total marks are whole numbers while marks obtained is a double, so a score like 7.5 out of
     * 10 is kept exactly; as a percentage that is 7.5 / 10 * 100 = 75.
     */
    private int assessmentTotalMarks;
    private double marksObtained;
    /**
     * The question count defaults to 0, so any per-question average must guard that divisor.
     */
    private int totalQuestions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getAssessmentTitle() {
        return assessmentTitle;
    }

    public void setAssessmentTitle(String assessmentTitle) {
        this.assessmentTitle = assessmentTitle;
    }

    public String getAssessmentType() {
        return assessmentType;
    }

    public void setAssessmentType(String assessmentType) {
        this.assessmentType = assessmentType;
    }

    public int getAssessmentTotalMarks() {
        return assessmentTotalMarks;
    }

    public void setAssessmentTotalMarks(int assessmentTotalMarks) {
        this.assessmentTotalMarks = assessmentTotalMarks;
    }

    public double getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(double marksObtained) {
        this.marksObtained = marksObtained;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }
}
