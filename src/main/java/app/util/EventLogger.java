/*
 * Accepts tracking calls and discards them: every method body is empty.
 */
package app.util;

public class EventLogger {

    public static void trackEvent(String key, String value) {
    }
    public static void trackScreen(String key, String value) {
    }
    public static void trackError(String tag, String message) {
    }

}
