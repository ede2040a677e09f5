/*
 * Declares a single constant and carries no other state or behavior.
 */
package app.util;

public enum RootCheck {
    ROOTED_DEVICE_ERROR;
}
