package network;

import com.galridex.applicationlevel.ApplicationLevel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking calls to the app's server ("https://<organisation domain>/readerapi/<path>"), made from
 * background tasks. Parameters go in the query of a GET and in a form body of a POST. A signed-in
 * call also names the organisation, the user and the session token, which the server checks.
 */
public class ApiClient {

    private static final int TIMEOUT_MS = 30000;

    private ApiClient() {
    }

    public static String baseUrl() {
        return "https://" + ApplicationLevel.getInstance().getBaseDomain() + "/readerapi/";
    }

    public static ApiResponse get(String path, Map<String, String> params) throws IOException {
        return get(path, params, true);
    }

    /** signedIn: the call carries the user's session (false for previews of free content). */
    public static ApiResponse get(String path, Map<String, String> params, boolean signedIn) throws IOException {
        return send("GET", path, params, signedIn);
    }

    public static ApiResponse getPublic(String path, Map<String, String> params) throws IOException {
        return send("GET", path, params, false);
    }

    public static ApiResponse post(String path, Map<String, String> params) throws IOException {
        return send("POST", path, params, true);
    }

    /**
     * Takes up the session token stored at sign-in when the one in memory is empty (the process
     * was restarted). Throws nothing from JSON; the signature keeps the callers' handling.
     */
    public static void refreshSession() throws org.json.JSONException {
        ApplicationLevel app = ApplicationLevel.getInstance();
        String stored = app.getPrefs() == null ? null : app.getPrefs().getPreference("session_auth_tocken");
        if (stored != null && !stored.isEmpty())
            app.setSessionAuthToken(stored);
    }

    private static ApiResponse send(String method, String path, Map<String, String> params, boolean signedIn) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        ApplicationLevel app = ApplicationLevel.getInstance();
        query.put("orgId", app.getOrganisationId());
        if (signedIn) {
            query.put("userId", app.getUserId());
            query.put("authToken", app.getSessionId());
        }
        query.put("mobile", "mobile");
        query.put("os", "android");
        if (method.equals("GET") && params != null)
            query.putAll(params);
        String relative = path.startsWith("/") ? path.substring(1) : path;
        String separator = relative.contains("?") ? "&" : "?";
        URL url = new URL(baseUrl() + relative + separator + encode(query));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(method);
        try {
            if (method.equals("POST")) {
                byte[] body = encode(params).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new ApiResponse(read(in), code);
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params == null)
            return "";
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null)
                continue;
            if (sb.length() > 0)
                sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null)
            return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
