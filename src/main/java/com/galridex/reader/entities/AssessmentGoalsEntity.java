/*
 * Holds one goal's results within an assessment report: its title, percentage text, answer counts
 * and marks.
 */
package com.galridex.reader.entities;

/** One goal (topic) of an assessment report: how its questions were answered. */
public class AssessmentGoalsEntity {
    private String goalTitle = "";
    /**
     * The percentage is text and starts as the literal "nan" until it is set, so display code sees
     * that string rather than an empty one.
     */
    private String completePercentage = "nan";
    /**
     * Counts default to 0, and nothing here ties correct, incorrect and skipped to totalQuestions.
     */
    private int correctQuestions;
    private int incorrectQuestions;
    private int skipped;
    private int totalQuestions;
    /**
     * This is a double, so fractional marks such as 2.5 are kept.
     */
    private double marksObtained;

    public String getGoalTitle() {
        return goalTitle;
    }

    public void setGoalTitle(String goalTitle) {
        this.goalTitle = goalTitle;
    }

    public String getCompletePercentage() {
        return completePercentage;
    }

    public void setCompletePercentage(String completePercentage) {
        this.completePercentage = completePercentage;
    }

    public int getCorrectQuestions() {
        return correctQuestions;
    }

    public void setCorrectQuestions(int correctQuestions) {
        this.correctQuestions = correctQuestions;
    }

    public int getIncorrectQuestions() {
        return incorrectQuestions;
    }

    public void setIncorrectQuestions(int incorrectQuestions) {
        this.incorrectQuestions = incorrectQuestions;
    }

    public int getSkipped() {
        return skipped;
    }

    public void setSkipped(int skipped) {
        this.skipped = skipped;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public double getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(double marksObtained) {
        this.marksObtained = marksObtained;
    }
}
