/*
 * Runs server requests off the main thread and delivers the outcome on the main thread through the
 * caller's callback. Each public method reads its query parameter from the stored preferences and
 * then hands run a request, a success handler and the callback's onError. run executes the request
 * on a new thread and turns a thrown exception into a status-0 response. On the main looper,
 * anything but status 200, or a success handler that throws, goes to the error path.
 */
package util;

import android.os.Handler;
import android.os.Looper;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.MembershipCourseResponse;
import com.google.gson.Gson;
import java.util.HashMap;
import java.util.Map;
import app.api.ApiError;
import app.util.AppPreferences;
import network.ApiResponse;

/**
 * Server calls with a callback, made on a background thread and answered on the main thread
 * (the members the post-payment screen calls).
 */
public final class ApiClient {
    public static final ApiClient instance = new ApiClient();

    public interface SyncCallback {
        void onSuccess(String json);

        void onError(ApiError error);
    }

    public interface MembershipCallback {
        void onSuccess(MembershipCourseResponse response);

        void onError(ApiError error);
    }

    private interface Call {
        ApiResponse run() throws Exception;
    }

    private interface Result {
        void ok(String body) throws Exception;
    }

    private ApiClient() {
    }

    /**
     * A Handler on the main looper is made per call, so callbacks land on the UI thread whichever
     * thread called; each request also gets its own new thread.
     */
    private static void run(Call call, Result ok, java.util.function.Consumer<ApiError> fail) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ApiResponse response;
            try {
                response = call.run();
            } catch (Exception e) {
                // A thrown exception becomes a response with status 0 and the message as body (the
                // text "null" when there is no message), so it reaches fail through the non-200
                // branch below.
                response = new ApiResponse(String.valueOf(e.getMessage()), 0);
            }
            ApiResponse answer = response;
            main.post(() -> {
                // Only exactly 200 counts as success; a 201 or a 404, for example, hands its body
                // to onError as the error text.
                if (answer.getStatusCode() != 200) {
                    fail.accept(new ApiError(answer.getBody()));
                    return;
                }
                // A failure inside the success handler, such as Gson rejecting the body, becomes
                // an ApiError instead of being thrown on the main thread.
                try {
                    ok.ok(answer.getBody());
                } catch (Exception e) {
                    fail.accept(new ApiError(e.getMessage()));
                }
            });
        }).start();
    }

    private static AppPreferences prefs() {
        return AppPreferences.getInstance(ApplicationLevel.getInstance());
    }

    /** The signed-in learner's data as the server now holds it (e.g. after a purchase). */
    public void syncUserData(SyncCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The user is identified by the email saved in preferences, read on the calling thread
        // before the request starts.
        params.put("email", prefs().getUserField("email"));
        run(() -> network.ApiClient.get("/user/get", params), callback::onSuccess, callback::onError);
    }

    /** The courses the organisation's membership grants. */
    public void fetchMembershipCourses(MembershipCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("membershipId", String.valueOf(prefs().getMembershipId()));
        // The body is parsed into MembershipCourseResponse with a new Gson on the main thread
        // before the callback sees it.
        run(() -> network.ApiClient.get("content/membership/courses/get", params),
                body -> callback.onSuccess(new Gson().fromJson(body, MembershipCourseResponse.class)), callback::onError);
    }
}
