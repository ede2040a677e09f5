package listeners;

/**
 * What app.util.CourseCompletionTask reports while it marks a course item completed on the
 * server. A player that does not show a step keeps the empty default.
 */
public interface CourseCompletionListener {

    default void onCompletionStart() {
    }

    default void onCompletionSuccess(String courseId, String itemId) {
    }

    void onError(String message);

    default void onNoInternet() {
    }
}
