/*
 * Keeps one process-wide record of a course id, user id and session key. getInstance creates it
 * lazily and reset always swaps in a new empty one. clear drops the shared reference and nulls the
 * fields of the object it is called on, so the next getInstance builds a fresh instance.
 */
package app.util;

public class DownloadSession {
    private static DownloadSession instance = null;
    private String courseId, userId, sessionKey;

    public static DownloadSession reset() {
        if (instance != null) {
            instance = null;
        }
        return instance = new DownloadSession();
    }

    public static DownloadSession getInstance() {
        if (instance == null) {
            instance = new DownloadSession();
        }
        return instance;
    }

    public void clear() {
        if (instance != null) {
            instance = null;
        }
        courseId = null;
        userId = null;
        sessionKey = null;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getCourseId() {
        return courseId;
    }

    /**
     * False for a null key; true only after a key of "" was stored.
     */
    public boolean isSessionKeyEmpty() {
        return sessionKey != null && sessionKey.isEmpty();
    }

    public void setSession(String courseId, String userId, String key) {
        this.courseId = courseId;
        this.userId = userId;
        this.sessionKey = key;
    }
}
