/*
 * Signs a user in for an institute. On creation it fetches the organisation's institute list in
 * the background, and the form is inflated only once that list has at least one entry, so the
 * views and the spinner exist only after a successful fetch. The spinner shows just the first
 * institute's publisher name, and the same first institute's id is sent as pubId at login.
 * Submitting runs the two field checks, then a network check, then a background login call. A 200
 * from login leads to a second user/get call whose body is stored before navigating. Both tasks
 * share one progressDialog field, and the cart and book-entity extras are carried on to the next
 * screen or back to the main login screen.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.EventLogger;
import app.util.AppUtils;

public class InstituteUserLoginActivity extends AppCompatActivity
{
    /**
     * Filled by InstituteListTask on a worker thread. initViews and LoginTask read index 0, so
     * both rely on the fetch having added at least one entry.
     */
    private ArrayList<Institute> institutes;
    /**
     * Shared by both tasks. Each onPreExecute creates it lazily, and each onPostExecute dismisses
     * it and sets it to null, so the next task builds a fresh one.
     */
    private ProgressDialog progressDialog;
    private TextInputLayout emailLayout, passwordLayout;
    private Button loginButton;

    private EditText emailField, passwordField;
    /**
     * Used both as a flag and as prompt text. While it is non-empty, the field accepts an email or
     * a login id and the strict email-format check in attemptLogin is skipped. It also fills the
     * placeholder of the empty-field error.
     */
    private String emailHint = "Enter Email Id or CLID";
    /**
     * Passed through from the caller and compared to "true" after login to decide whether to open
     * billing. It is also handed back to LoginActivity on back press.
     */
    private String isCartReady;
    ApplicationLevel appLevel;
    /**
     * When true and the login did not come from the cart, a successful login only finishes this
     * screen instead of opening HomeActivity.
     */
    private boolean bookEntityFlag = false;
    private AppPreferences userPrefs;
    public InstituteUserLoginActivity()
    {
        // The list starts empty, so onCreate on a new instance always takes the fetch branch.
        institutes = new ArrayList<Institute>();
    }

    /**
     * Called from onCreate or from InstituteListTask.onPostExecute once the list has entries,
     * because it reads institutes.get(0). It inflates the layout, reads the launch extras, and
     * wires up the watchers, spinner and buttons.
     */
    private void initViews() {

        setContentView(R.layout.activity_institute_user_login);
        Intent i = getIntent();
        isCartReady=i.getStringExtra("IS_CART_READY");
        // bookEntityFlag keeps its default of false unless the extra is present.
        if(i.hasExtra("BOOK_ENTITY_FLAG"))
            bookEntityFlag=i.getBooleanExtra("BOOK_ENTITY_FLAG", false);

        Spinner instituteSpinner = (Spinner) findViewById(R.id.institute_spinner);
        emailField = (EditText) findViewById(R.id.email_id);
        passwordField = (EditText) findViewById(R.id.password);
        CheckBox showPassword = (CheckBox) findViewById(R.id.chk_show_hide_password);
        loginButton = (Button) findViewById(R.id.login_button);

        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email_id);
        passwordLayout = (TextInputLayout) findViewById(R.id.input_layout_password);

        // Each watcher revalidates its own field after every edit, so an error clears as soon as
        // valid text is typed.
        emailField.addTextChangedListener(new FieldTextWatcher(emailField));
        passwordField.addTextChangedListener(new FieldTextWatcher(passwordField));


        ArrayList<String> list = new ArrayList<String>();

        // Only the first institute is offered, so the spinner holds exactly one entry.
        list.add(institutes.get(0).getPublisherName());

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        instituteSpinner.setAdapter(spinnerAdapter);

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                attemptLogin();

            }
        });

        showPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (((CheckBox) v).isChecked()) {
                    passwordField
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                } else {
                    passwordField
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
                // Moving the cursor after the last character is posted to the view's queue, so it
                // runs after the transformation change has been applied.
                passwordField.post(new Runnable() {
                    @Override
                    public void run() {
                        passwordField.setSelection(passwordField.getText()
                                .length());
                    }
                });
            }
        });
    }

    /**
     * Stops at the first failed field check. Otherwise it starts LoginTask with the raw email and
     * password as params[0] and params[1].
     */
    private void attemptLogin() {
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        if (!validateEmail()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }

        // With the default non-empty hint this condition is false, so any non-blank identifier
        // passes. The format check applies only when the hint is empty.
        if (emailHint.length() == 0 && !AppUtils.isValidEmail(email)) { // if
            // email
            // is
            // login
            // id
            // then
            // only
            // validate
            emailLayout
                    .setError(getString(R.string.valid_email_id_alert));
            focusFieldAndShowInput(emailField);

        } else {

            // No task is started without a network; a localised toast is shown instead.
            if (AppUtils.isNetworkConnected(getApplicationContext())) {

                // The keyboard is hidden before the progress dialog appears. When nothing has
                // focus there is no window token to use, so the step is skipped.
                View currentFocus = this.getCurrentFocus();
                if (currentFocus != null) {
                    InputMethodManager imm = (InputMethodManager) InstituteUserLoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                            0);
                }

                // The order matters, because LoginTask reads index 0 as the identifier and index 1
                // as the password.
                String[] credentials = new String[]{email, password};
                LoginTask task = new LoginTask();
                task.execute(credentials);
            } else {
                Toast.makeText(this,appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"),Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Text that is blank after trimming counts as empty, so a field of spaces fails. With the
     * default hint, the message is please_enter_post_parameter formatted with the hint. On success
     * the error is cleared and its space collapsed.
     */
    private boolean validateEmail() {
        if (emailField.getText().toString().trim().isEmpty()) {
            String err = emailHint.length() == 0 ? getString(R.string.valid_email_id_alert)
                    : getString(R.string.please_enter_post_parameter, emailHint);

            emailLayout.setError(err);
            focusFieldAndShowInput(emailField);
            return false;
        } else {
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same rule as validateEmail: whitespace-only input fails, and success clears and collapses
     * the error.
     */
    private boolean validatePassword() {
        if (passwordField.getText().toString().trim().isEmpty()) {
            passwordLayout.setError("Please enter Password.");
            focusFieldAndShowInput(passwordField);
            return false;
        } else {
            passwordLayout.setError(null);
            passwordLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus; a failed focus
     * request leaves the input mode unchanged.
     */
    private void focusFieldAndShowInput(View view) {
        boolean focused = view.requestFocus();

        if (focused) {
            Window window = this.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Explicitly starts LoginActivity with the same cart and book-entity extras, so that screen
     * can continue the same flow, then finishes this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this,LoginActivity.class);
        i.putExtra("IS_CART_READY",  isCartReady);
        i.putExtra("BOOK_ENTITY_FLAG", bookEntityFlag);
        startActivity(i);
        finish();
    }

    /**
     * The shared services are resolved before the branch because both tasks and the form use them.
     * With an empty list the fetch runs and initViews waits for its result; otherwise the form is
     * inflated at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel=ApplicationLevel.getInstance();
        userPrefs=AppPreferences.getInstance(this);
        if (institutes.size() == 0) {
            new InstituteListTask().execute();
        } else {
            initViews();
        }
    }

    /**
     * Fetches the institutes for the current organisation id and appends each one to the shared
     * list. It returns "true" only for a 200 response with a non-empty data array.
     */
    private class InstituteListTask extends AsyncTask<Void, String, String> {

        /**
         * A placeholder response. If the request throws, this object is the one whose status gets
         * checked.
         */
        network.ApiResponse response = new network.ApiResponse("", AppUtils.retryCount);

        @Override
        protected String doInBackground(Void... params) {

            Map<String, String> requestParams = new HashMap<String, String>();
            try {
                response = network.ApiClient.get(
                        "bs/organizations/" + appLevel.getOrganisationId() + "/institutes/list",
                        requestParams);
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // Any non-200 status, including the placeholder's after an exception, yields "false".
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject payloadObj = new JSONObject(response.getBody());
                    JSONArray jsonArr = payloadObj.getJSONArray("data");
                    // Each entry must carry altLoginDispName, _id and publisherName. A missing key
                    // throws JSONException and the fetch reports "false", though entries added
                    // before it stay in the list.
                    for (int jsonArrCount = 0; jsonArrCount < jsonArr
                            .length(); jsonArrCount++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(jsonArrCount);
                        Institute ins = new Institute();
                        ins.setDisplayName(jsonObj.getString("altLoginDispName"));
                        ins.setId(jsonObj.getString("_id"));
                        ins.setPublisherName(jsonObj.getString("publisherName"));

                        institutes.add(ins);

                    }
                    // Example: a data array of 3 entries returns "true". An empty array returns
                    // "false", so initViews never reads index 0 of an empty list.
                    return jsonArr.length() > 0 ? "true" : "false";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
            } else {
                return "false";
            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // On failure the form is never inflated; only a toast is shown.
            if (result.equals("true")) {
                initViews();
            } else {
                Toast.makeText(InstituteUserLoginActivity.this, InstituteUserLoginActivity.this.getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An already-held dialog is reused rather than a second one being created.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(InstituteUserLoginActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(InstituteUserLoginActivity.this
                        .getString(R.string.loading));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

    }

    /**
     * Revalidates the field it was built for after each change, choosing the check by the watched
     * view's id.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View watchedView;

        private FieldTextWatcher(View watchedView) {
            this.watchedView = watchedView;
        }

        public void afterTextChanged(Editable editable) {

            int id = watchedView.getId();
            // Ids other than the two fields fall through without a check.
            switch (id) {
                case R.id.email_id:
                    validateEmail();
                    break;
                case R.id.password:
                    validatePassword();
                    break;
            }
        }

        /**
         * Empty callbacks required by the TextWatcher interface.
         */
        public void beforeTextChanged(CharSequence charSequence, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence charSequence, int start,
                                  int before, int count) {
        }

    }

    /**
     * Holds one parsed institute. Its id becomes the login pubId, and its publisherName becomes
     * the spinner label.
     */
    private class Institute implements Serializable {
        String displayName;
        String id;
        String publisherName;

        public String getId() {
            return id;
        }

        public String getPublisherName() {
            return publisherName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setId(String pubId) {
            this.id = pubId;
        }

        public void setPublisherName(String pubName) {
            publisherName = pubName;
        }


    }

    /**
     * Runs the login request and, on success, a follow-up user fetch. It returns "true" when both
     * succeed, "403" with the server message saved, "404" for any other login status, "false" when
     * the second call fails, or null when parsing throws.
     */
    private class LoginTask extends AsyncTask<String, String, String> {
        network.ApiResponse response = new network.ApiResponse("", AppUtils.retryCount);
        /**
         * email is rewritten during the run: first to the form sent to the server, then to the
         * userEmail the server returns, which is the value saved.
         */
        String email = "", password = "";
        /**
         * errorMessage and errorCode are filled only for a 403 response.
         */
        String errorMessage;
        int errorCode = 0;

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> loginParams = new HashMap<String, String>();
            password = params[1];
            if (params[0].indexOf('@') > 0) {
                email = userPrefs.getOrgAlias() + "-" + params[0];
            } else {
                email = params[0];
            }
            loginParams.put("email", email);
            loginParams.put("password", params[1]);
            loginParams.put("app", "android");
            loginParams.put("deviceId", AppUtils.getDeviceId(InstituteUserLoginActivity.this));
            loginParams.put("model", appLevel.getDeviceInfo());
            loginParams.put("osversion", appLevel.getAppVersion());
            // The institute id comes from the first list entry, matching the single spinner item.
            loginParams.put("pubId", institutes.get(0).getId());

            try {
                response = network.ApiClient.post("login", loginParams);
            } catch (IllegalStateException exception) {
                exception.printStackTrace();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
            try {
                // A failed request leaves the placeholder response, whose status then decides the
                // branch below.
                if (response.getStatusCode() == 200) {
                    JSONObject jsonObj = new JSONObject(response.getBody());
                    email = jsonObj.getString("userEmail");
                    EventLogger.trackScreen("email>>>>>", "" + email);
                    // Session ids and tokens are stored on the shared ApplicationLevel. The two
                    // optional tokens become empty strings when absent, since optString returns an
                    // empty string by default.
                    appLevel.setOrganisationId(jsonObj.getString("_id"));
                    appLevel.setUserId(jsonObj.getString("userId"));
                    appLevel.setSessionAuthToken(jsonObj.getString("authToken"));
                    String microToken = jsonObj.optString("microserviceAuthToken");
                    appLevel.setSessionMicroToken(microToken);
                    String communityToken = jsonObj.optString("communityToken");
                    appLevel.setCommunityToken(communityToken);
                    if (jsonObj.has("booksLastReadLocation")) {
                        JSONObject responseJsonObj = jsonObj.getJSONObject("booksLastReadLocation");
                        userPrefs.setLastReadLocationOnline(responseJsonObj.toString());
                    }
                    // Downloaded books take precedence: courses are stored only when the response
                    // has no downloadedBooks key.
                    if (jsonObj.has("downloadedBooks")) {
                        JSONArray downloadedBooksJson = jsonObj.getJSONArray("downloadedBooks");
                        userPrefs.setDownloadedBooksCount(downloadedBooksJson.toString());
                        userPrefs.syncDownloadedBooks(InstituteUserLoginActivity.this, jsonObj.getString("userId"));
                    } else if (jsonObj.has("downloadedCourses")) {
                        JSONArray downloadedBooksJson = jsonObj
                                .getJSONArray("downloadedCourses");
                        userPrefs.setDownloadedCoursesCount(downloadedBooksJson.toString());
                    }

                    // Login details are saved before the user fetch, so they stay stored even if
                    // that second call fails.
                    userPrefs.saveLoginDetails(email, password, jsonObj
                                    .optString("phone", ""),
                            institutes.get(0).getId(),
                            jsonObj.getString("userId"),
                            jsonObj.getString("authToken"));
                    // The map and the response are reset, so user/get receives only the email and
                    // a failed call is judged on a fresh placeholder rather than the login
                    // response.
                    loginParams.clear();
                    response = new network.ApiResponse("",
                            AppUtils.retryCount);
                    loginParams.put("email", email);
                    try {
                        response = network.ApiClient.get("user/get", loginParams);
                    } catch (IllegalStateException exception) {
                        exception.printStackTrace();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }

                    if (response.getStatusCode() == 200) {

                        jsonObj = new JSONObject(response.getBody());
                        userPrefs.setUserJson(jsonObj.toString());
                        return "true";
                    } else {
                        return "false";
                    }
                } else if (response.getStatusCode() == 403) {
                    // The 403 body must hold message and errorCode. If either is missing, the
                    // exception is caught and the task returns null.
                    errorMessage = new JSONObject(response.getBody()).getString("message");
                    errorCode = new JSONObject(response.getBody()).getInt("errorCode");
                    return "403";
                } else {
                    return "404";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A case-insensitive match on the success marker; a null result goes to the else
            // branch.
            if ("true".equalsIgnoreCase(result)) {
                // If a session was already active, the home screen is flagged to restart so it
                // reloads for the new user.
                if (AppUtils.isLoggedIn) {
                    HomeScreenActivity.restartHomeOnRestart = true;
                }

                Intent i;
                // The cart flow wins over the book flag. When neither applies, the activity
                // finishes without starting anything and returns to whatever launched it.
                if (isCartReady.equals("true"))   //if from cart
                {
                    i = new Intent(InstituteUserLoginActivity.this,
                            BillingDetailsActivity.class);
                    startActivity(i);
                } else if (!bookEntityFlag) { //if not from books page
                    i = new Intent(InstituteUserLoginActivity.this,
                            HomeActivity.class);
                    i.putExtra("IS_FROM_LOGIN_REGISTER", true);
                    startActivity(i);
                }

                finish();
            } else {
                // "404" means the credentials were rejected, and "403" shows the server's message
                // in a dialog. "false" and null fall through to the generic toast.
                if (result == "404") {
                    Toast.makeText(
                            InstituteUserLoginActivity.this,
                            "Incorrect Email Id/CLID Or Password",
                            Toast.LENGTH_LONG).show();
                } else if (result == "403") {
                    AppUtils.showAlertDialog(InstituteUserLoginActivity.this, getString(R.string.error), errorMessage);
                } else {
                    Toast.makeText(InstituteUserLoginActivity.this, getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EventLogger.trackError("Login Task", "Task onPreExecute ");
            // Same lazy, shared creation as in InstituteListTask, so the two tasks never hold
            // separate dialogs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(
                        InstituteUserLoginActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(InstituteUserLoginActivity.this
                        .getString(R.string.loading));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }
}
