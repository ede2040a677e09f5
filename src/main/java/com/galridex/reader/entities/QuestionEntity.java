package com.galridex.reader.entities;

import java.util.ArrayList;

/**
 * One question of a test: its text and options, whether more than one option may be chosen, the
 * section and objective (goal) it belongs to, and the colour the question palette gives it once
 * the test is submitted.
 */
public class QuestionEntity {
    private String questionId = "";
    private String text = "";
    private ArrayList<String> options = new ArrayList<>();
    private boolean multipleCorrect;
    private String section = "";
    private String objective = "";
    private int reviseListColor;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public boolean isMultipleCorrect() {
        return multipleCorrect;
    }

    public void setMultipleCorrect(boolean multipleCorrect) {
        this.multipleCorrect = multipleCorrect;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public int getReviseListColor() {
        return reviseListColor;
    }

    public void setReviseListColor(int reviseListColor) {
        this.reviseListColor = reviseListColor;
    }
}
