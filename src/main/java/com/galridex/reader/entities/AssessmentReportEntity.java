/*
 * Mutable holder for one assessment report page: three text fields that start as empty strings
 * rather than null, and a flag that starts false. Each getter returns exactly what its setter last
 * stored.
 */
package com.galridex.reader.entities;

/** One page of an assessment report: the report as the server sent it. */
public class AssessmentReportEntity {
    private String reportTitle = "";
    private String reportData = "";
    private String postSubmitMessage = "";
    /**
     * Stays false until setInstantReport is called; its getter uses the get prefix rather than is.
     */
    private boolean instantReport;

    public String getReportTitle() {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public String getReportData() {
        return reportData;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }

    public String getPostSubmitMessage() {
        return postSubmitMessage;
    }

    public void setPostSubmitMessage(String postSubmitMessage) {
        this.postSubmitMessage = postSubmitMessage;
    }

    public boolean getInstantReport() {
        return instantReport;
    }

    public void setInstantReport(boolean instantReport) {
        this.instantReport = instantReport;
    }
}
