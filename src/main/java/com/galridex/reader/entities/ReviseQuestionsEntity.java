/*
 * Tracks one question on the test player's palette as a get/set bean: its id, its number and a
 * status text. The strings start empty.
 */
package com.galridex.reader.entities;

/** One question of the test player's palette and its state (answered, skipped, not visited). */
public class ReviseQuestionsEntity {
    private String questionId = "";
    /**
     * Defaults to 0 until set. Nothing here checks it against the question's position.
     */
    private int questionNo;
    private String questionStatus = "";

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(int questionNo) {
        this.questionNo = questionNo;
    }

    public String getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(String questionStatus) {
        this.questionStatus = questionStatus;
    }
}
