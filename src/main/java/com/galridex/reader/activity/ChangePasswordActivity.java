/*
 * Lets a signed-in user change the password: submit checks the three fields on the main thread,
 * then ChangePasswordTask posts the old and new password to users/changePassword in the
 * background. On its answer the screen either shows the server's message and closes, or puts that
 * message on the current-password field.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.BaseActivity;
import com.targetbatch.courses.R;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;

/**
 * Change password, opened from SettingsActivity: the current password, the new one twice; the
 * server checks the current one.
 */
public class ChangePasswordActivity extends BaseActivity {
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ApplicationLevel app = ApplicationLevel.getInstance();
        AppUtils.setupToolbar(this, app.getLocalizedString(R.string.changepassword, "changepassword"), R.drawable.ic_settings_big_new);
        oldPasswordInput = findViewById(R.id.old_password);
        newPasswordInput = findViewById(R.id.new_password);
        confirmPasswordInput = findViewById(R.id.confirm_password);
        Button submit = findViewById(R.id.change_password_button);
        // The lambda only defers to submit, so every check runs at click time with the fields as
        // they are then.
        submit.setOnClickListener(v -> submit());
    }

    private void submit() {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        // Both fields are tested before the match check; when both are empty only the
        // current-password field gets the error, because the ternary picks it first.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            (TextUtils.isEmpty(oldPassword) ? oldPasswordInput : newPasswordInput).setError(getString(R.string.field_required));
            return;
        }
        // Compared exactly, with no trimming, so "abc" and "abc " count as different and no
        // request is sent.
        if (!newPassword.equals(confirmPasswordInput.getText().toString())) {
            confirmPasswordInput.setError(getString(R.string.passwords_do_not_match));
            return;
        }
        // The argument order makes params[0] the old password and params[1] the new one in
        // doInBackground.
        new ChangePasswordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oldPassword, newPassword);
    }

    private class ChangePasswordTask extends AsyncTask<String, Void, ApiResponse> {
        @Override
        protected ApiResponse doInBackground(String... params) {
            Map<String, String> data = new HashMap<>();
            data.put("oldPassword", params[0]);
            data.put("newPassword", params[1]);
            try {
                return ApiClient.post("users/changePassword", data);
            } catch (IOException e) {
                // A network failure still yields a response with an empty body, so onPostExecute
                // takes its normal path and keeps the default message.
                return new ApiResponse("", AppUtils.retryCount);
            }
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            String message = ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
            try {
                // If the body is a JSON object with "message", that text replaces the default; an
                // empty or non-JSON body throws here and the default stays.
                message = new JSONObject(response.getBody()).optString("message", message);
            } catch (Exception ignored) {
            }
            // Only 200 closes the screen; any other code leaves it open with the message as an
            // error on the current-password field, the one the server checks.
            if (response.getStatusCode() == 200) {
                Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_LONG).show();
                finish();
            } else {
                oldPasswordInput.setError(message);
            }
        }
    }
}
