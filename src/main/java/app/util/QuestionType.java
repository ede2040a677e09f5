/*
 * Lists three ways a question's answers can be chosen, each labelled with its own constant name.
 */
package app.util;

/**
 * Question types
 */
public enum QuestionType {
    MULTIPLE_CORRECT("MULTIPLE_CORRECT"),
    SINGLE_CORRECT("SINGLE_CORRECT"),
    BINARY_CHOICE("BINARY_CHOICE");

    private final String label;

    QuestionType(String label)
    {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
