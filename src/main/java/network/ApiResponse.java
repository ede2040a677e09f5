package network;

/** One answer of the app's server: the HTTP status and the body text. */
public class ApiResponse {
    private String body;
    private int statusCode;

    public ApiResponse(String body, int statusCode) {
        this.body = body;
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    /** The body under the name most callers read it by. */
    public String getResponse() {
        return body;
    }

    /** The body, as the delete tasks read it. */
    public String getMessage() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
