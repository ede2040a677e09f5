/*
 * Shows a form for the organisation's profile fields flagged isPartOfMyCourses that the stored
 * user profile still lacks, then sends the answers to the server. onCreate reads the org config
 * and adds one view per missing field, tagged with the field key: a spinner, radio group, file
 * upload row or text box. collectFormData later finds each view again by that tag, checks the
 * required ones and hands a JSON object to saveProfile. File fields go through pickImage,
 * onActivityResult and uploadFile, which store the server's file name in uploadedFileNames for
 * collectFormData to read. Skipping and the back key work only when no missing field is required.
 */
package com.galridex.reader.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.ApiConfig;
import app.util.AppUtils;
import app.util.EventLogger;
import app.util.ServerUrl;

public class CompleteMyCourseUserDetailsActivity extends AppCompatActivity {

    private ApplicationLevel applicationLevel;
    private AppPreferences userSession;
    private LinearLayout innerContainer;
    /**
     * Maps a field key to the file name returned by the upload endpoint. An entry is added only
     * after a successful upload, and collectFormData reads it for file-type fields.
     */
    private HashMap<String, String> uploadedFileNames = new HashMap<>();
    private RequestManager imageLoader;
    /**
     * Shared by the save task and the upload task. Each task's onPreExecute creates the dialog
     * only when it is null, so the message set at creation stays with whichever task created it.
     */
    public ProgressDialog progressDialog;
    /**
     * fieldKey and pictureView record which file field started the current image pick. The chosen
     * image only arrives later in onActivityResult, which needs them. A later pick overwrites both
     * values.
     */
    private String fieldKey;
    private ImageView pictureView;
    /**
     * hasMyCoursesFields is set when any field is flagged isPartOfMyCourses. canSkip is cleared
     * when a required field is missing from the profile, and it controls both the skip button and
     * onBackPressed.
     */
    private boolean hasMyCoursesFields = false;
    private boolean canSkip = true;

    /**
     * Today's date, written by showDatePicker. Following Calendar, month is zero-based.
     */
    private int year;
    private int month;
    private int dayOfMonth;

    /**
     * Writes the date as year-month-day, with month and day padded to two digits. monthOfYear is
     * zero-based, so one is added: month index 2 and day 5 give "-03-05", and month index 11 and
     * day 25 give "-12-25".
     */
    private static void setDateText(EditText dateText, DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        String yearStr = year + "";
        String monthStr = "";
        String dateStr = "";
        if( monthOfYear + 1 < 10) {
            monthStr = "0" + (monthOfYear + 1);
        } else {
            monthStr += (monthOfYear + 1);
        }
        if(dayOfMonth < 10) {
            dateStr = "0" + dayOfMonth;
        } else {
            dateStr += dayOfMonth;
        }
        dateText.setText(yearStr + "-" + monthStr + "-" + dateStr);
    }
    private void showDatePicker(final EditText editText, View view) {

        final Calendar c = Calendar.getInstance();
        year  = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        // The dialog opens on today's date. The listener's dayOfMonth parameter shadows the field,
        // so a picked date only reaches the EditText and never these fields.
        DatePickerDialog datePickerDialog1 = new DatePickerDialog(this,(datePicker, y, monthOfYear, dayOfMonth) -> setDateText(editText, datePicker, y, monthOfYear, dayOfMonth), year, month, dayOfMonth);
        datePickerDialog1.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_my_course_user_details);
        applicationLevel = ApplicationLevel.getInstance();
        userSession = AppPreferences.getInstance(getApplicationContext());
        imageLoader = Glide.with(this);

        innerContainer = findViewById(R.id.inner_container);

        Button submitButton = findViewById(R.id.submit_button);
        Button skipButton =  findViewById(R.id.skip_button);

        submitButton.setText(applicationLevel.getLocalizedString(com.paytm.pgsdk.R.string.submit, "submit"));
        skipButton.setText(applicationLevel.getLocalizedString(R.string.skip, "skip"));

        submitButton.setOnClickListener(this::onSubmitClicked);

        try {
            JSONObject userCurrentProfile = new JSONObject(userSession.getUserJson());

            JSONObject org = userSession.getOrgConfig();
            // Without userProfileFields no views are added and canSkip stays true, so the form is
            // empty and can be skipped.
            if (org.has("userProfileFields")) {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                JSONArray fields = org.getJSONArray("userProfileFields");
                // Layout shared by every spinner row: configured width and a fixed height of 40dp.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, this.getResources().getInteger(R.integer.login_screen_editbox_width)), AppUtils.dpToPx(this, 40));
                lp.setMargins(0, 25, 0, 0);


                for (byte j = 0; j < fields.length(); j++) {
                    JSONObject field = fields.getJSONObject(j);
                    // "isRequired" defaults to true, here and in collectFormData.
                    if (field.optBoolean("isPartOfMyCourses", false)) {
                        hasMyCoursesFields = true;
                        boolean isFieldRequired = field.optBoolean("isRequired", true);
                        String key = field.getString("key");

                        // Fields the profile already holds get no view and cannot clear canSkip.
                        if (!userCurrentProfile.has(key)) {

                            if(isFieldRequired) {
                                canSkip = false;
                            }

                            if (field.has("type") && field.getString("type").equalsIgnoreCase("list")) {
                                LinearLayout spinnerLayout = (LinearLayout) inflater.inflate(R.layout.dynamic_spinner, null);
                                spinnerLayout.setLayoutParams(lp);
                                Spinner listSpinner = (Spinner) spinnerLayout.findViewById(R.id.list_spinner);
                                // The key is the tag that collectFormData later passes to
                                // findViewWithTag to get this field's value back.
                                listSpinner.setTag(key);
                                // The display name is put ahead of the listValues and serves as a
                                // prompt entry. collectFormData treats a selection equal to the
                                // display name as no answer.
                                List<String> list = AppUtils.prependToList(field.getString("displayName"), field.getJSONArray("listValues"));
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                listSpinner.setAdapter(dataAdapter);
                                innerContainer.addView(spinnerLayout);
                            } else if (field.has("type") && field.getString("type").equalsIgnoreCase("radio")) {
                                LinearLayout radioContainerLayout = (LinearLayout) inflater.inflate(R.layout.dynamic_radio_button_container, null);
                                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, this.getResources().getInteger(R.integer.login_screen_editbox_width)), LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp2.setMargins(10, 25, 0, 0);
                                radioContainerLayout.setLayoutParams(lp2);
                                TextView radioLabel = (TextView) radioContainerLayout.findViewById(R.id.radio_button_label);
                                radioLabel.setText(field.getString("displayName"));

                                RadioGroup radioGroup = radioContainerLayout.findViewById(R.id.radio_group);
                                radioGroup.setTag(key);

                                JSONArray list = field.getJSONArray("listValues");
                                for (int i = 0; i < list.length(); i++) {
                                    RadioButton rb = new RadioButton(this);
                                    // Each button gets a unique id so that getCheckedRadioButtonId
                                    // can tell which one was checked.
                                    rb.setId(View.generateViewId());
                                    rb.setText(list.getString(i));
                                    radioGroup.addView(rb);
                                }
                                innerContainer.addView(radioContainerLayout);

                            } else if (field.has("type") && field.getString("type").equalsIgnoreCase("file")) {
                                LinearLayout fileLayout = (LinearLayout) inflater.inflate(R.layout.dynamic_file_upload_container, null);
                                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, this.getResources().getInteger(R.integer.login_screen_editbox_width)), LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp2.setMargins(0, 25, 0, 20);

                                fileLayout.setLayoutParams(lp2);
                                final ImageView dynamicImageView = fileLayout.findViewById(R.id.img_file);
                                EditText et = fileLayout.findViewById(R.id.upload_button_label);
                                Button btn = fileLayout.findViewById(R.id.dynamic_upload_button);
                                et.setHint(field.getString("displayName"));
                                // The tag goes on the EditText, not on the row. That lets
                                // uploadFile write the file name into it and lets collectFormData
                                // recognise this field as an EditText.
                                et.setTag(key);
                                btn.setText(applicationLevel.getLocalizedString(R.string.upload, "upload"));
                                // The lambda captures this field's key and image view, so every
                                // upload button targets its own field.
                                btn.setOnClickListener(view -> onFileUploadClicked(key, dynamicImageView, view));
                                innerContainer.addView(fileLayout);
                            } else {
                                View editTextLayout = inflater.inflate(R.layout.dynamic_edit_text, null);
                                final EditText et = editTextLayout.findViewById(R.id.edit_text_view);
                                et.setHint(field.getString("displayName"));
                                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                et.setLayoutParams(frameLayoutParams);
                                et.setTag(key);

                                // Number fields get the numeric keyboard. All other types, dates
                                // included, get the text keyboard.
                                if(field.optString("type").equalsIgnoreCase("number")) {
                                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else {
                                    et.setInputType(InputType.TYPE_CLASS_TEXT);
                                }

                                if(field.optString("type").equalsIgnoreCase("date")) {
                                    // A date box cannot take focus, so tapping it opens the date
                                    // picker instead of the keyboard, and the value always comes
                                    // from setDateText.
                                    et.setFocusable(false);
                                    et.setOnClickListener(view -> showDatePicker(et, view));
                                }

                                innerContainer.addView(editTextLayout);
                            }
                        }
                    }

                }
            }
        } catch(JSONException e) {
            // A JSON error stops building the remaining fields. Views added before it stay, and
            // canSkip keeps the value it had reached.
            e.printStackTrace();
        }

        skipButton.setOnClickListener(this::onSkipClicked);
        // Hidden whenever a required field is missing, which matches onBackPressed refusing to
        // close in that case.
        if(canSkip) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.GONE);
        }
    }


    private void onSubmitClicked(View view) {
        collectFormData();
    }
    private void onFileUploadClicked(String key, ImageView imageView, View view) {
        pickImage(key, imageView);
    }
    private void onSkipClicked(View view) {
        // Goes through onBackPressed, so skipping sets the same home-screen flags as pressing
        // back.
        onBackPressed();
    }

    private void collectFormData() {
        JSONObject userData = new JSONObject();

        try {

            // When no field is flagged, the loop is skipped and an empty JSON object "{}" is
            // saved.
            if(hasMyCoursesFields) {
                StringBuilder emptyFieldsStringBuilder = new StringBuilder("");

                JSONObject org = userSession.getOrgConfig();
                JSONArray userFields = org.getJSONArray("userProfileFields");

                for (byte i = 0; i < userFields.length(); i++) {
                    JSONObject userField = userFields.getJSONObject(i);

                    if(userField.optBoolean("isPartOfMyCourses", false)) {
                        boolean isFieldRequired = userField.optBoolean("isRequired", true);
                        String key = userField.getString("key");
                        // Returns null for fields the profile already had, since onCreate built no
                        // view for them. A null view matches none of the branches below, so those
                        // fields are left out of userData.
                        View view = innerContainer.findViewWithTag(userField.getString("key"));
                        // The file check must come before the plain EditText branch, because file
                        // rows also expose an EditText under the key.
                        if (view instanceof EditText && userField.has("type") && userField.getString("type").equalsIgnoreCase("file")) {
                            if (((EditText) view).getText().length() > 0 || uploadedFileNames.containsKey(key)) {
                                // The value sent is the server-side file name from the upload, not
                                // the displayed local file name.
                                userData.put(key, uploadedFileNames.get(key));
                            } else {
                                if(isFieldRequired) {
                                    emptyFieldsStringBuilder.append(", ");
                                    emptyFieldsStringBuilder.append(userField.getString("displayName"));
                                }
                            }
                        } else if (view instanceof EditText) {
                            EditText et = (EditText) view;
                            if (et.getText().length() > 0) {
                                userData.put(key, et.getText());
                            } else {
                                if(isFieldRequired) {
                                    emptyFieldsStringBuilder.append(", ");
                                    emptyFieldsStringBuilder.append(userField.getString("displayName"));
                                }
                            }
                        } else if (view instanceof Spinner) {
                            Spinner sp = (Spinner) view;
                            // The prompt entry counts as unanswered only for required fields. For
                            // optional fields the display name itself is stored as the value.
                            if(isFieldRequired && sp.getSelectedItem().toString().equalsIgnoreCase(userField.getString("displayName"))) {
                                emptyFieldsStringBuilder.append(", ");
                                emptyFieldsStringBuilder.append(userField.getString("displayName"));
                            } else {
                                userData.put(key, sp.getSelectedItem().toString());
                            }
                        } else if (view instanceof RadioGroup) {
                            RadioGroup rg = (RadioGroup) view;
                            int selectedRadioId = rg.getCheckedRadioButtonId();
                            // When nothing is checked the id is -1, findViewById returns null and
                            // the field counts as empty.
                            RadioButton radioButton = (RadioButton) rg.findViewById(selectedRadioId);
                            if (radioButton == null) {
                                if(isFieldRequired) {
                                    emptyFieldsStringBuilder.append(", ");
                                    emptyFieldsStringBuilder.append(userField.getString("displayName"));
                                }

                            } else {
                                userData.put(key, radioButton.getText().toString());
                            }
                        }
                    }

                    // The check runs after every field, so the alert names only the first missing
                    // required field and nothing is saved. substring(1) drops only the comma, so
                    // ", Name" becomes " Name".
                    if (emptyFieldsStringBuilder.length() != 0) {
                        String emptyFields = emptyFieldsStringBuilder.substring(1);
                        StringBuilder notEmpty = new StringBuilder(applicationLevel.getFormattedLocalizedString(R.string.please_enter_post_parameter, "please_enter_post_parameter", emptyFields));
                        AppUtils.showAlertDialog(this, applicationLevel.getLocalizedString(R.string.error, "error"), notEmpty.toString());
                        return;
                    }
                }
            }

        } catch(JSONException e) {
            e.printStackTrace();
        }
        saveProfile(userData.toString());
    }
    private void saveProfile(final String userDataJson) {
        AsyncTask<Void, Void, String> task2 = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // This response is built before the call, so if the post throws, the status code
                // checked below comes from this object.
                ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> formData = new HashMap<>();
                formData.put("userData", userDataJson);

                try {
                    // Sends the collected JSON as the userData form field to the current user's
                    // profile endpoint.
                    apiResponse = ApiClient.post("/users/" + applicationLevel.getUserId() + "/profile", formData);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only status 200 counts as success. Every other code, or a thrown error, gives
                // "false".
                return apiResponse.getStatusCode() == 200 ? "true" : "false";
            }


            @Override
            protected void onPostExecute(String result) {
                if( (null != progressDialog) && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }


                // Closes the soft keyboard before the result toast is shown.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                            0);
                }

                if (result.equals("true")) {
                    Toast.makeText(CompleteMyCourseUserDetailsActivity.this, applicationLevel.getLocalizedString(R.string.profile_updated_msg, "profile_updated_msg"), Toast.LENGTH_LONG).show();
                    try {
                        // After the server accepts, the answers are merged into the stored user
                        // JSON. The next time this screen opens, those keys are found in the
                        // profile and get no view.
                        userSession.mergeUserJson(userDataJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Tells the home screen to open the library, then closes this screen.
                    HomeScreenActivity.openLibraryOnRestart = true;
                    finish();
                } else {
                    Toast.makeText(CompleteMyCourseUserDetailsActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                EventLogger.trackError("UserSignUpActivity", "Task onPreExecute ");
                if ((null == progressDialog)) {
                    progressDialog = new ProgressDialog(CompleteMyCourseUserDetailsActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(applicationLevel.getLocalizedString(R.string.saving, "saving"));
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        };
        task2.execute((Void) null, (Void) null, (Void) null);
    }
    public static final int PICK_IMAGE = 0;
    private void pickImage(String key, ImageView imageView) {
        this.fieldKey = key;
        this.pictureView = imageView;
        String[] PERMISSIONS_STORAGE ;
        // Before API 33 (TIRAMISU) the storage write permission is checked. From API 33 on, the
        // media-images read permission is checked instead.
        PERMISSIONS_STORAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)){
            PERMISSIONS_STORAGE = new String[] {"android.permission.READ_MEDIA_IMAGES"};
        }
        if(!AppUtils.hasPermissions(this,PERMISSIONS_STORAGE )){
            // When a permission is missing, only the request is made (code 1) and the picker is
            // not opened in this call.
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
        }
        else{
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            // PICK_IMAGE is the request code. onActivityResult acts on any RESULT_OK without
            // checking it.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick does nothing, and no toast is shown.
        if (resultCode == RESULT_OK) {
            Bitmap bm  = null;
            String fileName = "";
            if (data.getData()!=null){
                Uri sourceUri = data.getData();
                // Asks the content resolver for the file-system path column of the chosen image.
                // BitmapFactory.decodeFile below needs that path.
                String[] proj = { MediaStore.Images.Media.DATA };
                // Do the query.
                Cursor cursor = getContentResolver().query(sourceUri, proj, null, null, null);
                if (cursor != null) {
                    int column_index =cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String selectedImagePath = cursor.getString(column_index);
                    cursor.close();
                    if ((null != selectedImagePath) && (0 < selectedImagePath.length())) {
                        // The file name is the part after the last slash: "/a/b/photo.png" gives
                        // "photo.png".
                        fileName = selectedImagePath.substring(selectedImagePath.lastIndexOf("/")+1);

                        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
                        // This first decode reads only the image size, so calculateInSampleSize
                        // can choose a reduction factor without loading the pixels.
                        bitmapFactoryOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(selectedImagePath, bitmapFactoryOptions);
                        int inSampleSize = AppUtils.calculateInSampleSize(bitmapFactoryOptions, 120, 120);

                        // The factor is capped at 8. For example, a factor of 16 becomes 8, so a
                        // 4000-pixel-wide image decodes at about 500 pixels.
                        if(inSampleSize > 8) {
                            inSampleSize = 8;
                        }

                        bitmapFactoryOptions.inSampleSize = inSampleSize;
                        bitmapFactoryOptions.inJustDecodeBounds = false;
                        bm = BitmapFactory.decodeFile(selectedImagePath, bitmapFactoryOptions);
                    }
                }

                if (null != bm && !fileName.isEmpty() && null != fieldKey && fieldKey.length() > 0) {
                    // The decoded bitmap is re-encoded as JPEG at quality 100 and sent as
                    // image/jpeg, whatever the source format was.
                    uploadFile(fieldKey, fileName, "image/jpeg", AppUtils.bitmapToJpeg(bm, 100));
                }
            }
            // Also reached when the path could not be read or decoding failed.
            if(bm == null) {
                Toast.makeText(CompleteMyCourseUserDetailsActivity.this, applicationLevel.getLocalizedString(R.string.unsupported_file_alert, "unsupported_file_alert"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When canSkip is false the back key is ignored and the screen stays open.
        if(canSkip) {
            HomeScreenActivity.skipProfileCompletion = true;
            HomeScreenActivity.openLibraryOnRestart = true;
            super.onBackPressed();
        }
    }



    /**
     * The fieldKey parameter shadows the field of the same name. The upload uses the key passed
     * in, while the image view still comes from pictureView.
     */
    public void uploadFile(String fieldKey, String fileName, String fileContentType, byte[] fileContentBytes) {

        AsyncTask<Void, Void, String> updateprofilePicTask = new AsyncTask<Void, Void, String>() {

            String serverFileName;
            @Override
            protected String doInBackground(Void... params) {
                String uploadFlag = "false";
                try {
                    // The field key goes in the URL path, and the file is sent as multipart with
                    // no other form values.
                    ApiResponse apiResponse = ApiClient.postMultipart("/users/" +fieldKey + "/uploadField", new HashMap<String, String>(), fileContentBytes, fileName, fileContentType);
                    if (apiResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        String responseBody = apiResponse.getBody();
                        JSONObject jObj = new JSONObject(responseBody);
                        // On HTTP 200 the body must be JSON with a fileName entry. A missing entry
                        // throws and is reported as a failure.
                        serverFileName = jObj.getString("fileName");
                        uploadFlag = "true";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFlag = "false";
                }

                return uploadFlag;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if ( (null != progressDialog) &&  progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // The reference is cleared so the next task builds a new dialog with its own
                    // message.
                    progressDialog = null;
                }

                if (result.equalsIgnoreCase("true")) {
                    uploadedFileNames.put(fieldKey, serverFileName);
                    // Showing the local file name makes the field non-empty, so collectFormData
                    // accepts it.
                    EditText et = (EditText) innerContainer.findViewWithTag(fieldKey);
                    et.setText(fileName);

                    if(pictureView == null) {
                        return;
                    }
                    // The server name gets a query string: "a.jpg" becomes "a.jpg?authToken=…",
                    // and a name already holding "?v=" gets "&authToken=" instead. The session,
                    // user and organisation ids follow.
                    serverFileName += (serverFileName.contains("?v=") ? "&authToken=" : "?authToken=");
                    serverFileName += applicationLevel.getSessionId() +  "&userId=" + applicationLevel.getUserId() + "&orgId=" + applicationLevel.getOrganisationId() + "&mobile=mobile";
                    String url = ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()) + "profile/images/" + serverFileName;
                    // Loads the uploaded image back from the server's profile images path into the
                    // field's preview, with a cross-fade.
                    imageLoader.load(url).transition(DrawableTransitionOptions.withCrossFade()).override(Integer.MIN_VALUE).into(pictureView);
                    pictureView.setVisibility(View.VISIBLE);

                } else {
                    Toast.makeText(CompleteMyCourseUserDetailsActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                EventLogger.trackError("UpdateprofilePicTask", "Task onPreExecute ");
                if (null == progressDialog) {
                    progressDialog = new ProgressDialog(CompleteMyCourseUserDetailsActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(applicationLevel.getLocalizedString(R.string.updating, "updating"));
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        };
        updateprofilePicTask.execute((Void) null, (Void) null, (Void) null);
    }
}
