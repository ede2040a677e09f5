/*
 * Lists three environments, each paired with a fixed lowercase string that getValue returns.
 */
package app.env;

public enum Environment {

    DEV("dev"),
    STAGING("staging"),
    PRODUCTION("production"),
    ;

    private final String value;

    Environment(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
