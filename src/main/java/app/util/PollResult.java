/*
 * Five poll outcomes, each carrying a label string identical to its constant's name, returned by
 * getLabel.
 */
package app.util;

public enum PollResult {
    CORRECT("CORRECT"), INCORRECT("INCORRECT"), TIME_UP("TIME_UP"), NO_POLL("NO_POLL"), POLL_RECEIVED("POLL_RECEIVED");

    private final String label;

    public final String getLabel() {
        return this.label;
    }

    PollResult(String str) {
        this.label = str;
    }
}
