package network;

import com.galridex.applicationlevel.ApplicationLevel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util.ApiConfig;
import app.util.AppPreferences;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking calls to the app's server (the readerapi host of the organisation's domain, see
 * ApiConfig), made from background tasks. The session (org, user, tokens) is added by the same
 * interceptor as the Retrofit client's.
 */
public class ApiClient {
    private static OkHttpClient client;

    private static OkHttpClient publicClient;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = publicClient().newBuilder()
                    .addInterceptor(new app.api.ApiClient.Companion.AuthInterceptor())
                    .build();
        }
        return client;
    }

    /** Without the session: for what anyone may read (previews, public pages). */
    private static synchronized OkHttpClient publicClient() {
        if (publicClient == null) {
            publicClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return publicClient;
    }

    private static HttpUrl.Builder url(String path) {
        String base = ApiConfig.INSTANCE.getBaseUrl("BASE_URL");
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return HttpUrl.get(base + path).newBuilder();
    }

    public static ApiResponse get(String path, Map<String, ?> params) throws IOException {
        return get(path, params, true);
    }

    /** A GET with the user's session (authorized) or without it. */
    public static ApiResponse get(String path, Map<String, ?> params, boolean authorized) throws IOException {
        HttpUrl.Builder url = url(path);
        for (Map.Entry<String, ?> e : params.entrySet()) {
            url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        return execute(authorized ? client() : publicClient(), new Request.Builder().url(url.build()).get().build());
    }

    /** The GET with or without the session, under the name the wish list calls it by. */
    public static ApiResponse getAuthenticated(String path, Map<String, String> params, boolean authorized) throws IOException {
        return get(path, params, authorized);
    }

    /** A call that needs no session (free previews, public downloads). */
    public static ApiResponse getPublic(String path, Map<String, String> params) throws IOException {
        return get(path, params, false);
    }

    /**
     * Signs in again with the stored credentials when the process holds no session, and keeps the
     * new session token. Nothing happens without stored credentials or when the server refuses.
     */
    public static void refreshSession() throws JSONException {
        ApplicationLevel app = ApplicationLevel.getInstance();
        Map<String, String> credentials = AppPreferences.getInstance(app).getLoginCredentials();
        String email = credentials.get("email");
        String password = credentials.get("password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty())
            return;
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        try {
            ApiResponse response = post("login", params);
            if (response.getStatusCode() == 200)
                app.setSessionAuthToken(new JSONObject(response.getBody()).getString("authToken"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ApiResponse post(String path, Map<String, String> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        return execute(client(), new Request.Builder().url(url(path).build()).post(form.build()).build());
    }

    /** The form POST under the name the bookmark list's delete calls it by. */
    public static ApiResponse sendRequest(String path, Map<String, String> params) throws IOException {
        return post(path, params);
    }

    /** The raw bytes of a GET with the session (a book's PDF pages), or null when it fails. */
    public static byte[] getBytes(String path, Map<String, ?> params) throws IOException {
        HttpUrl.Builder url = url(path);
        for (Map.Entry<String, ?> e : params.entrySet()) {
            url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        try (Response response = client().newCall(new Request.Builder().url(url.build()).get().build()).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? body.bytes() : null;
        }
    }

    /** The form POST under the name the profile and payment screens call it by. */
    public static ApiResponse doPostRequest(String path, Map<String, String> params) throws IOException {
        return post(path, params);
    }

    /** The upload under the names the profile screens call it by. */
    public static ApiResponse doUploadRequest(String path, Map<String, String> params, byte[] data, String fileName, String mimeType) throws IOException {
        return uploadFile(path, params, data, fileName, mimeType);
    }

    public static ApiResponse postMultipart(String path, Map<String, String> params, byte[] data, String fileName, String mimeType) throws IOException {
        return uploadFile(path, params, data, fileName, mimeType);
    }

    /** Uploads a file (multipart, part "file") with the given form fields. */
    public static ApiResponse uploadFile(String path, Map<String, String> params, byte[] fileData, String fileName, String mimeType) throws IOException {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.addFormDataPart(e.getKey(), e.getValue());
        }
        form.addFormDataPart("file", fileName, RequestBody.create(fileData, MediaType.parse(mimeType)));
        return execute(client(), new Request.Builder().url(url(path).build()).post(form.build()).build());
    }

    private static ApiResponse execute(OkHttpClient client, Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            return new ApiResponse(body == null ? "" : body.string(), response.code());
        }
    }
}
