/*
 * Builds an edit-profile screen from the stored user JSON and the org config's
 * "userProfileFields". Each configured field gets a spinner, radio group, file-upload block or
 * text/number/date input in innerContainer, tagged with its field key. On save, onSaveClick reads
 * name and phone, and submitProfile walks the same field definitions, finds each view by tag, and
 * collects values or the names of missing required fields. postProfile then sends the JSON on an
 * AsyncTask and merges it into the stored user JSON on success. Images picked from the camera icon
 * (request 0) or a file field (request 1) return through onActivityResult, which decodes a sampled
 * bitmap and uploads it with uploadProfilePhoto or uploadFieldFile. onViewCreated must run
 * populateProfileFields before setupFormFields, because the second reads the hasPhoneField and
 * phoneEditable flags that the first sets.
 */
package app.assessment

import android.app.Activity
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.Target
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.HomeScreenActivity
import com.targetbatch.courses.R

import app.community.CommunityUtils.tintCompoundDrawables
import network.ApiClient
import network.ApiResponse
import app.util.ApiConfig
import app.util.AppPreferences
import app.util.AppUtils
import app.util.DisplayUtils

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException
import java.util.Calendar
import java.util.Date

class EditProfileFragment : Fragment(){
    /**
     * Set in onCreateView and used for localized strings and for the session, user and
     * organisation ids added to image and upload URLs.
     */
    private lateinit var app: ApplicationLevel
    private var container:LinearLayout? = null
    private lateinit var cameraIcon:ImageView
    private lateinit var firstNameEditText:EditText
    private lateinit var firstNameLabel:TextView
    private lateinit var emailEditText:EditText
    private lateinit var saveButton:Button
    private lateinit var phoneEditText:EditText
    /**
     * Takes focus after a save so the edited input loses focus before the keyboard is hidden.
     */
    private lateinit var dummyView:EditText
    private lateinit var innerContainer:LinearLayout
    private lateinit var zoomInImage:ImageView
    private lateinit var zoomOutImage:ImageView
    private var zoomInFrame:FrameLayout? = null
    private var zoomOutFrame:FrameLayout? = null
    private var closeIcon:ImageView? = null
    private lateinit var countryCodePicker:CountryCodePicker
    private lateinit var phoneContainer:LinearLayout
    private lateinit var stateLayout:LinearLayout
    private lateinit var statesSpinner:Spinner
    /**
     * Null until onCreateView. populateProfileFields uses safe calls on it, while the upload and
     * result paths use !! and so depend on onCreateView having run.
     */
    private var glideManager: RequestManager? = null
    private lateinit var emailLabel:TextView
    private lateinit var phoneLabel:TextView
    private lateinit var userSession:AppPreferences
    /**
     * Set only in populateProfileFields, when a configured field's key equals "phone" ignoring
     * case. It decides whether the phone row is shown, validated and sent.
     */
    private var hasPhoneField=false
    /**
     * Despite its name, this becomes true for any entry in userProfileFields, whatever its key. So
     * the name input is shown and "fname" is sent whenever at least one profile field is
     * configured.
     */
    private var hasFirstNameField=false
    /**
     * Raw phone text read from phoneEditText at save time, before the country code is added and
     * spaces are removed.
     */
    private var phoneNumber: String=""
    private var firstName=""
    private var phoneDisplayName:String=""
    /**
     * The phone field's isEditable flag. It stays false when no phone field is configured.
     */
    private var phoneEditable = false
    /**
     * Turned on by the same loop as hasFirstNameField. It enables the per-field collection and
     * required-field check in submitProfile.
     */
    private var hasDynamicFields = false
    /**
     * Starts true. setupFormFields replaces it with whether the phone may be edited, so a locked,
     * prefilled phone is neither validated nor sent.
     */
    private var includePhoneInSave = true
    /**
     * True when the packageName string resource contains a particular substring. The phone is then
     * capped at 10 characters by limitPhoneLength, and onSaveClick rejects any length other than
     * 10.
     */
    private var limitPhoneLength = false
    private var dynamicUploadButton: ImageView?=null
    /**
     * Set by pickImageForField before the picker opens and read when the result returns. It is not
     * cleared afterwards, so it always names the most recently tapped file field.
     */
    private var pendingFieldKey: String? = null
    private var pendingImageView: ImageView? = null
    /**
     * Maps a file field's key to its stored server file name. It is seeded from the profile JSON,
     * overwritten after a successful uploadFieldFile, and read by submitProfile to send or to flag
     * as missing.
     */
    private val uploadedFiles = HashMap<String, String?>()
    /**
     * One upload button per file field key, so onActivityResult can hide the right button even
     * when there are several file fields.
     */
    private val uploadButtons = HashMap<String, ImageView?>()
    private var stateLabel: TextView? = null
    /**
     * Value sent as gstState for recurring subscriptions, where the state picker is hidden.
     */
    private var outsideIndiaState = "Outside India"
    /**
     * Read in onCreateView from the "recurSubscriptionPlan2" preference, compared with "true"
     * ignoring case. It hides the state picker and fixes the gstState sent.
     */
    private var isRecurringSubscription: Boolean = false
    private var shortAnimTime = 0

    /**
     * MAX_SAMPLE_SIZE caps the inSampleSize used for file-field images in onActivityResult.
     */
    companion object KeyboardUtils {
        private const val MAX_SAMPLE_SIZE = 8

        /**
         * Hides the soft keyboard using the window token of the given view. activity!! throws a
         * NullPointerException if the fragment has no activity when this is called.
         */
        fun hideKeyboard(activity: Activity?, view: View) {
            val inputMethodManager =
                activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0)
        }
    }

    /**
     * Marks required fields in their labels: a required "City" is shown as "City*", an optional
     * one as "City".
     */
    private fun requiredSuffix(required: Boolean): String = if (required) "*" else ""

    /**
     * Scans R.array.state_list for the first entry equal to stateName, ignoring case. A name not
     * in the list gives index 0, so the spinner then selects its first entry.
     */
    private fun findStateIndex(stateName: String): Int {
        val states = resources.getStringArray(R.array.state_list)
        states.forEachIndexed { i, s -> if (s.equals(stateName, ignoreCase = true)) return i }
        return 0
    }

    /**
     * Reads the stored user JSON and the org config, sets the state picker's visibility and
     * selection, then inflates one view per configured profile field. A JSONException stops the
     * loop, but views added before it stay in innerContainer.
     */
    private fun populateProfileFields() {
        try {
            val userObj = JSONObject(userSession.getUserJson())
            val orgConfig = userSession.getOrgConfig()
            val orgCountryCode = userSession.getOrgCountryCode()

            // The recurring check comes first, so a recurring plan hides the state picker even for
            // an "INR" organisation. The state is shown only for INR orgs without a recurring
            // plan.
            if (isRecurringSubscription) {
                stateLayout.visibility = View.GONE
                stateLabel?.visibility = View.GONE
            } else if (orgCountryCode == "INR") {
                stateLayout.visibility = View.VISIBLE
                stateLabel?.visibility = View.VISIBLE
                // A stored gstState preselects the matching spinner entry, or index 0 when the
                // name is not in the list.
                if (userObj.has("gstState")) {
                    val selectedState = userObj.getString("gstState")
                    statesSpinner.setSelection(findStateIndex(selectedState))
                }
            } else {
                stateLayout.visibility = View.GONE
                stateLabel?.visibility = View.GONE
            }

            // Without "userProfileFields" no dynamic views are made and every has* flag keeps its
            // default, so only email and the state picker remain to show.
            if (orgConfig.has("userProfileFields")) {
                val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val profileFieldsList = orgConfig.getJSONArray("userProfileFields")

                val layoutWidth1 = AppUtils.dpToPx(activity, resources.getInteger(R.integer.login_screen_editbox_width))
                val layoutHeight = AppUtils.dpToPx(activity, 40)
                val layoutParams = LinearLayout.LayoutParams(layoutWidth1, layoutHeight)
                layoutParams.setMargins(0, DisplayUtils.dpToPx(10.0f).toInt(), 0, DisplayUtils.dpToPx(10.0f).toInt())

                for (index in 0 until profileFieldsList.length()) {
                    var inflatedView: View? = null
                    // These run for every entry, whatever its type or key, so one configured field
                    // is enough to reveal the name input.
                    hasDynamicFields = true
                    hasFirstNameField = true
                    firstNameEditText.visibility = View.VISIBLE
                    firstNameLabel.visibility = View.VISIBLE
                    val fieldObj = profileFieldsList.getJSONObject(index)
                    val fieldKey = fieldObj.getString("key")
                    val isEditable = fieldObj.optBoolean("isEditable", true)
                    // Without "isRequired", a field is treated as required, both here for its
                    // label and by the check in submitProfile.
                    val isRequired = fieldObj.optBoolean("isRequired", true)

                    // The phone field inflates nothing here. It only records its label, display
                    // name and editability for setupFormFields, which fills the fixed phone row.
                    if (fieldKey.equals("phone", ignoreCase = true)) {
                        hasPhoneField = true
                        phoneDisplayName = fieldObj.getString("displayName")
                        phoneLabel.text = fieldObj.getString("displayName")+requiredSuffix(isRequired)
                        phoneEditable = isEditable
                    } else if (fieldObj.has("type") && fieldObj.getString("type").equals("list", ignoreCase = true)) {
                        inflatedView = inflater.inflate(R.layout.new_dynamic_spinner, null) as LinearLayout
                        val spinnerWidget = inflatedView.findViewById<Spinner>(R.id.state_spinner)!!
                        val stateLabelView = inflatedView.findViewById<TextView>(R.id.tv_state)!!
                        stateLabelView.text = fieldObj.getString("displayName")+requiredSuffix(isRequired)
                        // The key is stored as the view tag so submitProfile can find this spinner
                        // with findViewWithTag.
                        spinnerWidget.tag = fieldKey

                        // The options list is built from displayName and listValues. submitProfile
                        // treats a selection equal to displayName as no choice, so a required
                        // field left on that entry is reported as missing.
                        val dropdownOptions = AppUtils.prependToList(fieldObj.getString("displayName"), fieldObj.getJSONArray("listValues"))
                        val spinnerAdapter = ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, dropdownOptions)
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinnerWidget.adapter = spinnerAdapter
                        // The stored value is selected by a case-insensitive match. The editable
                        // flag is applied only when the profile already has a value, so an empty,
                        // non-editable list field can still be chosen.
                        if (userObj.has(fieldKey)) {
                            spinnerWidget.setSelection(AppUtils.indexOfIgnoreCase(userObj.getString(fieldKey), dropdownOptions))
                            spinnerWidget.isEnabled = isEditable
                        }
                        innerContainer.addView(inflatedView)
                    } else if (fieldObj.has("type") && fieldObj.getString("type").equals("radio", ignoreCase = true)) {
                        inflatedView = inflater.inflate(R.layout.new_dynamic_radio_button_container, null) as LinearLayout
                        inflatedView.layoutParams = LinearLayout.LayoutParams(-1, -2).apply { setMargins(5, 0, 0, 0) }
                        inflatedView.findViewById<TextView>(R.id.radio_button_label)!!.text = fieldObj.getString("displayName")+requiredSuffix(isRequired)
                        val radioGroup = inflatedView.findViewById<RadioGroup>(R.id.radio_group)!!
                        // Tagged with the key so submitProfile finds the group and reads its
                        // checked button.
                        radioGroup.tag = fieldKey

                        val isUserHasThisFieldInProfile = userObj.has(fieldKey)
                        val listValueArray = fieldObj.getJSONArray("listValues")
                        // Each list value becomes one RadioButton with a generated id, so the
                        // group's checkedRadioButtonId can identify it later. The button whose
                        // text matches the stored value, ignoring case, starts checked.
                        for (radioIndex in 0 until listValueArray.length()) {
                            val radioButton = RadioButton(activity)
                            radioButton.typeface = ResourcesCompat.getFont(requireContext(), R.font.inter_regular_400)
                            radioButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral30))
                            radioButton.id=View.generateViewId()
                            radioButton.text = listValueArray.getString(radioIndex)
                            if (isUserHasThisFieldInProfile && listValueArray.getString(radioIndex).equals(userObj.getString(fieldKey), ignoreCase = true)) {
                                radioButton.isChecked = true
                            }
                            // As with spinners, buttons and group are locked only when a value is
                            // already stored.
                            if(isUserHasThisFieldInProfile){
                                radioButton.isEnabled=isEditable
                            }
                            radioGroup.addView(radioButton)
                        }
                        if (isUserHasThisFieldInProfile) {
                            radioGroup.isEnabled = isEditable
                        }
                        innerContainer.addView(inflatedView)
                    } else if (fieldObj.has("type") && fieldObj.getString("type").equals("file", ignoreCase = true)) {
                        // A stored value hides the upload button and shows a preview of the
                        // existing file. Without one, only the upload button is shown.
                        val hasFieldInProfile = userObj.has(fieldKey)
                        inflatedView = inflater.inflate(R.layout.new_dynamic_file_upload_container, null) as LinearLayout
                        val uploadedImageView = inflatedView.findViewById<ImageView>(R.id.img_file)!!
                        val fileLabelView = inflatedView.findViewById<TextView>(R.id.tv_profile_label)!!
                        // With several file fields, this holds the button of the last one
                        // inflated. uploadButtons keeps each field's own button.
                        dynamicUploadButton = inflatedView.findViewById<ImageView>(R.id.dynamic_upload_button)!!
                        uploadButtons[fieldKey] = dynamicUploadButton
                        fileLabelView.text = fieldObj.getString("displayName")+requiredSuffix(isRequired)
                        // The label, not the image, carries the key tag. submitProfile handles
                        // file fields through uploadedFiles before any view-type check, and
                        // uploadFieldFile finds this label to show the chosen file's name.
                        fileLabelView.tag = fieldKey

                        if (hasFieldInProfile) {
                            dynamicUploadButton?.visibility = View.GONE
                            val rawImageName = userObj.getString(fieldKey)
                            println("imagName $rawImageName")
                            // Seeding uploadedFiles here means an untouched existing file is sent
                            // again on save, so a required file field is not reported as missing.
                            uploadedFiles[fieldKey] = rawImageName
                            // Already versioned names get the credentials appended with '&' instead of '?'
                            var versionedName = if (rawImageName.contains("?v=")) {
                                "$rawImageName&authToken=${app.getSessionId()}&userId=${app.getUserId()}&orgId=${app.getOrganisationId()}&mobile=mobile"
                            } else {
                                "$rawImageName?authToken=${app.getSessionId()}&userId=${app.getUserId()}&orgId=${app.getOrganisationId()}&mobile=mobile"
                            }
                            // The preview URL is the BASE_URL entry plus "profile/images/" plus
                            // the name with credentials appended.
                            val fullImageUrl = "${ApiConfig.instance.getBaseUrl("BASE_URL")}profile/images/$versionedName"
                            if (versionedName.isNotEmpty()) {
                                dynamicUploadButton?.visibility = View.GONE
                            }
                            uploadedImageView.visibility = View.VISIBLE

                            glideManager?.load(fullImageUrl)?.transition(DrawableTransitionOptions.withCrossFade())?.override(Target.SIZE_ORIGINAL)?.into(uploadedImageView)
                            // A non-editable field keeps its button disabled and dimmed to 40%
                            // opacity.
                            dynamicUploadButton?.isEnabled = isEditable
                            if(isEditable) dynamicUploadButton?.alpha=1.0f
                            else dynamicUploadButton?.alpha=0.4f
                        }
                        else
                        {
                            dynamicUploadButton?.visibility = View.VISIBLE
                        }

                        // Both the button and the preview start the picker, but only for editable
                        // fields. For locked fields the taps do nothing.
                        dynamicUploadButton?.setOnClickListener { if (isEditable) pickImageForField(fieldKey, uploadedImageView) }
                        uploadedImageView.setOnClickListener { if (isEditable) pickImageForField(fieldKey, uploadedImageView) }
                        innerContainer.addView(inflatedView)
                    }
                    else
                    {
                        // Text, number, date and any unrecognised type end up here. The input uses
                        // displayName as hint and label and carries the key as tag for
                        // submitProfile.
                        inflatedView = inflater.inflate(R.layout.new_dynamic_edit_text, null)
                        val editTextView = inflatedView.findViewById<EditText>(R.id.edit_text_view)!!
                        val inputLabel = inflatedView.findViewById<TextView>(R.id.tv_profile_label)!!
                        editTextView.hint = fieldObj.getString("displayName")
                        inputLabel.text = fieldObj.getString("displayName") + requiredSuffix(isRequired)
                        val editTextLp = LinearLayout.LayoutParams(-1, -2)
                        editTextLp.setMargins(0, DisplayUtils.dpToPx(6.0f).toInt(), 0, DisplayUtils.dpToPx(6.0f).toInt())
                        editTextLp.gravity = Gravity.CENTER_HORIZONTAL
                        editTextView.layoutParams = editTextLp
                        editTextView.tag = fieldKey
                        // A field without "type" reaching this branch is built as plain text.
                        if (fieldObj.optString("type").equals("number", ignoreCase = true)) {
                            editTextView.inputType = InputType.TYPE_CLASS_NUMBER
                        } else {
                            editTextView.inputType = InputType.TYPE_CLASS_TEXT
                        }
                        // Date inputs are not focusable, so tapping them opens a DatePickerDialog
                        // set to the current day instead of the keyboard.
                        if (fieldObj.optString("type").equals("date", ignoreCase = true)) {
                            editTextView.isFocusable = false
                            editTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(requireContext(), R.drawable.ic_date_new),null)
                            editTextView.tintCompoundDrawables(R.color.colorNeutral50)
                            editTextView.setOnClickListener {
                                val cal = Calendar.getInstance()
                                val year = cal.get(Calendar.YEAR)
                                val month = cal.get(Calendar.MONTH)
                                val day = cal.get(Calendar.DAY_OF_MONTH)
                                DatePickerDialog(requireActivity(), { _, y, m, d ->
                                    // Formats the picked date as yyyy-MM-dd
                                    val displayMonth = m + 1
                                    // Month is zero-based and both parts are zero-padded. With m =
                                    // 2 and d = 5 the text ends in "-03-05", and with m = 10 and d
                                    // = 12 it ends in "-11-12".
                                    val monthPrefix =StringBuilder();if (displayMonth < 10) monthPrefix.append("0") else monthPrefix.append("")
                                    val dayStr = if (d < 10) "0$d" else "" + d
                                    editTextView.setText("$y-${monthPrefix.append(displayMonth)}-$dayStr")
                                }, year, month, day).show()
                            }
                        }
                        // Stored values are copied in only when non-empty.
                        if (userObj.has(fieldKey)&&userObj.getString(fieldKey).isNotEmpty()) {
                            editTextView.setText(userObj.getString(fieldKey))
                        }
                        // Only an input that already has text is locked. An empty, non-editable
                        // field stays editable so it can be filled once.
                        if (editTextView.text.toString().isNotEmpty()) {
                            editTextView.isEnabled = isEditable
                        }
                        innerContainer.addView(inflatedView)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Remembers which field and preview the picked image belongs to, then opens the picker with
     * request code 1, the code onActivityResult routes to uploadFieldFile.
     */
    private fun pickImageForField(fieldKey: String, imageView: ImageView) {
        pendingFieldKey = fieldKey
        pendingImageView = imageView
        openImagePicker(1)
    }
    /**
     * The close icon acts as the back button when the host is a ComponentActivity. For any other
     * host the tap does nothing.
     */
    private fun setupCloseButton(){
        closeIcon?.setOnClickListener {
                val activity = activity as? ComponentActivity
                activity?.onBackPressed()
            }
    }

    /**
     * Builds the profile JSON from the state, name, phone and dynamic fields. It stops with an
     * alert listing every missing required field, otherwise it hands the JSON to postProfile. The
     * phone argument already carries the country code.
     */
    private fun submitProfile(phone: String) {
        val profileObject = JSONObject()
        try {
            if (isRecurringSubscription) {
                profileObject.put("gstState", outsideIndiaState)
            } else {
                // The "*Select State" entry, compared ignoring case, counts as no selection, so
                // gstState is left out of the JSON instead of being sent as that text.
                if (!statesSpinner.selectedItem.toString().equals("*Select State", ignoreCase = true)) {
                    profileObject.put("gstState", statesSpinner.selectedItem.toString())
                }
            }
            if (hasFirstNameField) {
                profileObject.put("fname", firstName)
            }
            if (hasPhoneField && includePhoneInSave) {
                profileObject.put("phone", phone)
            }
            if (hasDynamicFields) {
                var missingFieldsList = ""
                // The field definitions are read again from the org config, not from the views, so
                // the order and required flags match what populateProfileFields built.
                val dynamicProfileFieldsArray = userSession.getOrgConfig().getJSONArray("userProfileFields")
                for (index in 0 until dynamicProfileFieldsArray.length()) {
                    val fieldDef = dynamicProfileFieldsArray.getJSONObject(index)
                    val isRequired = fieldDef.optBoolean("isRequired", true)
                    val fieldKey = fieldDef.getString("key")
                    // "fname" and "phone" are skipped here because they are added above from their
                    // fixed inputs.
                    if (!fieldKey.equals("fname", ignoreCase = true) && !fieldKey.equals("phone", ignoreCase = true)) {
                        // findViewWithTag returns the first view under innerContainer with that
                        // tag. For file fields that is the label, which is why file fields are
                        // checked by type first.
                        val matchingView = innerContainer.findViewWithTag<View>(fieldDef.getString("key"))
                        if (fieldDef.has("type") && fieldDef.getString("type").equals("file", ignoreCase = true)) {
                            // A file field counts as filled only when uploadedFiles holds a
                            // non-empty name for its key. That name is what gets sent.
                            if (uploadedFiles.containsKey(fieldKey) && !uploadedFiles[fieldKey].isNullOrEmpty()) {
                                profileObject.put(fieldKey, uploadedFiles[fieldKey])
                            } else if (isRequired) {
                                missingFieldsList += ", ${fieldDef.getString("displayName")}"
                            }
                        } else if (matchingView is EditText) {
                            // An empty optional input is simply left out. An empty required one
                            // adds its displayName to the missing list.
                            if (matchingView.text.length > 0) profileObject.put(fieldKey, matchingView.text)
                            else if (isRequired) missingFieldsList += ", ${fieldDef.getString("displayName")}"
                        } else if (matchingView is Spinner) {
                            // For a required list "Gender" whose spinner still shows "Gender", the
                            // name is added as missing. For an optional one the displayName itself
                            // is sent as the value.
                            if (isRequired && matchingView.selectedItem.toString().equals(fieldDef.getString("displayName"), ignoreCase = true)) missingFieldsList += ", ${fieldDef.getString("displayName")}"
                            else profileObject.put(fieldKey, matchingView.selectedItem.toString())
                        } else if (matchingView is RadioGroup) {
                            // With nothing checked, checkedRadioButtonId is View.NO_ID and
                            // findViewById returns null, which this branch treats as unanswered.
                            val selectedButton = matchingView.findViewById<RadioButton>(matchingView.checkedRadioButtonId)
                            if (selectedButton != null) profileObject.put(fieldKey, selectedButton.text.toString())
                            else if (isRequired) missingFieldsList += ", ${fieldDef.getString("displayName")}"
                        }
                    }
                }
                // Each missing name is prefixed with ", ", and substring(1) drops only the first
                // comma, so ", City, Age" becomes " City, Age" in the message. Returning here
                // skips postProfile.
                if (missingFieldsList.isNotEmpty()) {
                    val formattedMessage = app.getFormattedLocalizedString(R.string.please_enter_post_parameter, "please_enter_post_parameter", missingFieldsList.substring(1))
                    AppUtils.showAlertDialog(activity, app.getLocalizedString(R.string.error, "error"), formattedMessage)
                    return
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        postProfile(profileObject.toString())
    }

    /**
     * Posts the JSON as "userData" to the user's profile endpoint on an AsyncTask. The task result
     * is "true" for status 200, the response body for 400, and otherwise stays "false".
     */
    private fun postProfile(userData: String) {
        object : AsyncTask<Void?, Void?, String>() {

            override fun onPreExecute() {
                super.onPreExecute()
                // The dialog is built only when the shared field is null, so a dialog left over
                // from an earlier task is reused with its existing message. This task does not
                // null the field after dismissing it.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog(activity)
                    progressDialog!!.setCancelable(false)
                    progressDialog!!.setCanceledOnTouchOutside(false)
                    progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressDialog!!.setMessage(app.getLocalizedString(R.string.saving, "saving"))
                  }
                if (!progressDialog!!.isShowing) progressDialog!!.show()
            }

            override fun doInBackground(vararg params: Void?): String? {
                var retVal = "false"
                var apiResponse = ApiResponse("", AppUtils.retryCount)
                val data = HashMap<String, String>()
                data["userData"] = userData
                try {
                    apiResponse = ApiClient.doPostRequest("/users/" + app.getUserId() + "/profile", data)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                if (apiResponse.statusCode == 200) {
                    retVal = "true"
                } else if (apiResponse.statusCode == 400) {
                    retVal = apiResponse.response
                }
                return retVal
            }

            override fun onPostExecute(res: String) {
                if (progressDialog != null) {
                    if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                }
                // On success the sent JSON is merged into the stored user JSON, so reopening the
                // screen shows the saved values. A 400 body is shown to the user as-is.
                if (res == "true") {
                    Toast.makeText(activity,  app.getLocalizedString(R.string.profile_updated_msg, "profile_updated_msg"), Toast.LENGTH_LONG).show()
                    try {
                        userSession.mergeUserJson(userData)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (res == "false") {
                    Toast.makeText(activity, app.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(activity, res, Toast.LENGTH_LONG).show()
                }
            }

        }.execute(null, null, null)
    }

    /**
     * Opens an image chooser only when storage permission is held; otherwise it only requests the
     * permission. The request code, 0 for the profile photo and 1 for a file field, decides how
     * onActivityResult uses the picked image.
     */
    private fun openImagePicker(requestCode:Int){
        val requiredPermissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
            if(AppUtils.hasPermissions(activity,*requiredPermissions)) {
                val getIntent=Intent()
                getIntent.type="image/*"
                getIntent.action=Intent.ACTION_PICK
                startActivityForResult(Intent.createChooser(getIntent, app.getLocalizedString(R.string.select_image, "select_image")), requestCode)
            }
            else {
                ActivityCompat.requestPermissions(requireActivity(), requiredPermissions, 1)
            }

    }

    /**
     * Fills the fixed phone, name and email inputs and attaches the save handler. It relies on the
     * flags populateProfileFields set, so it must run after it.
     */
    private fun setupFormFields(){
        if(hasPhoneField){
            countryCodePicker.registerCarrierNumberEditText(phoneEditText)
            countryCodePicker.setDefaultCountryUsingNameCodeAndApply(AppUtils.getPhoneCountryCode(activity, null))
            val phoneField = userSession.getUserField("phone")
            if (phoneField.isNotEmpty()) {
                val selectedCountryCode = countryCodePicker.getSelectedCountryCodeWithPlus()
                // When the stored phone starts with the selected country code, that code is
                // removed from the text. For example, "+15550100" with "+1" selected shows
                // "5550100". Otherwise the stored value is shown unchanged.
                if (phoneField.startsWith(selectedCountryCode)) phoneEditText.setText(phoneField.replace(selectedCountryCode, ""))
                else phoneEditText.setText(phoneField)
            } else {
                phoneEditText.hint = phoneDisplayName
            }
            phoneContainer.visibility = View.VISIBLE
            if (limitPhoneLength) {
                limitPhoneLength()
            }
            // The phone stays editable if it is empty or the field allows editing. A stored phone
            // on a non-editable field is locked, and includePhoneInSave then keeps it out of the
            // save.
            val allowEditingPhone = phoneEditText.text.toString().isEmpty() || phoneEditable
            phoneEditText.isEnabled = allowEditingPhone
            countryCodePicker.isClickable = allowEditingPhone
            includePhoneInSave = allowEditingPhone
        }
        else
        {
            phoneContainer.visibility=View.GONE
        }
        if(hasFirstNameField) {
            firstNameEditText.setText(userSession.getUserField("fname"))
        }
        // The email is only displayed. submitProfile never adds it to the JSON.
        emailEditText.setText(userSession.getPlainEmail())
        saveButton.setOnClickListener { onSaveClick(it) }
    }

    /**
     * Reads the name, checks the phone when it is to be saved, then calls submitProfile. The
     * 10-digit check returns before focus moves or the keyboard is hidden.
     */
    private fun onSaveClick(v: View){
        if(hasFirstNameField) {
            firstName=firstNameEditText.text.toString()
        }
        if (hasPhoneField && includePhoneInSave) {
            phoneNumber = phoneEditText.text.toString()
            // With limitPhoneLength on, "55501" (length 5) is rejected with a toast and nothing is
            // submitted.
            if (limitPhoneLength && phoneNumber.length != 10) {
                Toast.makeText(activity, app.getLocalizedString(R.string.valid_10_digit_phone_number_alert,"valid_10_digit_phone_number_alert"), Toast.LENGTH_SHORT).show()
                return
            }
            if (phoneNumber.isNotEmpty())
                // The country code is prefixed and all spaces removed, so "+1" and "555 0100"
                // become "+15550100".
                submitProfile(countryCodePicker.getSelectedCountryCodeWithPlus() + Regex(" ").replace(phoneNumber, ""))
            else{
                AppUtils.showAlertDialog(activity, app.getLocalizedString(R.string.error, "error"), app.getLocalizedString(R.string.valid_phone_number_alert,"valid_phone_number_alert"))
            }
        } else {
            submitProfile("")
        }
        dummyView.requestFocus()
        hideKeyboard(activity, v)
    }
    /**
     * Runs the upload request synchronously, so it must be called off the main thread, as
     * uploadProfilePhoto does. The upload is named "profile_<current millis>.jpg". Status 200 sets
     * HomeScreenActivity.profilePicChanged. Any exception or other status returns "false".
     */
    fun uploadProfilePicture(mimeType: String?, contents: ByteArray?): String {
        var retVal = "false"
        try {
            val apiResponse = ApiClient.doUploadRequest("/users/" + app.getUserId() + "/uploadpic", HashMap(), contents, String.format("profile_%d.jpg", Date().getTime()), mimeType)
            if (apiResponse.statusCode == 200) {
                HomeScreenActivity.profilePicChanged = true
                retVal = "true"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return retVal
    }

    /**
     * The close handler, the dynamic fields and then the fixed fields are set up in this order.
     * Views and preferences come from onCreateView, which runs first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupCloseButton()
        populateProfileFields()
        setupFormFields()
    }

    /**
     * Looks up every fixed view, sets up the app, preferences, flags and Glide manager needed by
     * the later setup calls, loads the current profile picture into both image views, and applies
     * localized labels and hints.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.edit_profile_fragment, container, false)
        zoomOutFrame=view.findViewById(R.id.frame_zoom_out)!!
        zoomInFrame=view.findViewById(R.id.frame_zoom_in)!!
        this.container=view.findViewById(R.id.container_1)!!
        cameraIcon=view.findViewById(R.id.icon_image_view)!!
        zoomOutImage=view.findViewById(R.id.zoom_out_image)!!
        zoomInImage=view.findViewById(R.id.zoom_in_image)!!
        closeIcon=view.findViewById(R.id.img_close)!!
        countryCodePicker=view.findViewById(R.id.ccp)!!
        phoneContainer=view.findViewById(R.id.phone_number_container)!!
        stateLayout=view.findViewById(R.id.states_list_container)!!
        statesSpinner=view.findViewById(R.id.state_spinner)!!
        emailLabel=view.findViewById(R.id.tv_profile_email)!!
        phoneLabel=view.findViewById(R.id.tv_profile_phone)!!
        stateLabel=view.findViewById(R.id.tv_state)!!
        val title:AppCompatTextView=view.findViewById(R.id.txt_title)!!

        app=ApplicationLevel.getInstance()
        userSession=AppPreferences.getInstance(activity)
        // This must be set before populateProfileFields runs, because it controls the state picker
        // and the gstState sent.
        isRecurringSubscription = userSession.getPreference("recurSubscriptionPlan2").equals("true", ignoreCase = true)
        shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)
        val packageName = resources.getString(R.string.packageName)
        if (packageName.contains("exampleacademy")) {
            limitPhoneLength = true
        }
        glideManager= Glide.with(requireActivity())
        // The URL includes the stored profilePicVersion, so a different version value produces a
        // different URL for the same user.
        val profileImageUrl=ApiConfig.instance.getBaseUrl("BASE_URL")+"profile/"+app.getUserId()+"/thumb?&v="+userSession.getUserField("profilePicVersion")
        glideManager!!.asBitmap().load(profileImageUrl).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.avatar).into(zoomOutImage)
        glideManager!!.asBitmap().load(profileImageUrl).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.avatar).into(zoomInImage)
        // Request code 0 marks a profile-photo pick in onActivityResult.
        cameraIcon.setOnClickListener{openImagePicker(0)}
        innerContainer=view.findViewById(R.id.inner_container)!!
        firstNameEditText=view.findViewById(R.id.first_name)!!
        firstNameLabel=view.findViewById(R.id.tv_first_name)!!
        emailEditText=view.findViewById(R.id.edit_profile_email)!!
        saveButton=view.findViewById(R.id.save_button)!!
        phoneEditText=view.findViewById(R.id.edit_profile_phone)!!
        dummyView=view.findViewById(R.id.dummy_view)!!
        title.text = app.getLocalizedString(R.string.edit_profile, "edit_profile")
        firstNameLabel.text = app.getLocalizedString(R.string.name, "name")
        emailLabel.text = app.getLocalizedString(R.string.email, "email")
        phoneLabel.text = app.getLocalizedString(R.string.phone, "phone")
        firstNameEditText.hint = app.getLocalizedString(R.string.name, "name")
        emailEditText.hint = app.getLocalizedString(R.string.email, "email")
        phoneEditText.hint = app.getLocalizedString(R.string.phone, "phone")
        saveButton.text = app.getLocalizedString(R.string.save, "save")
        return view
    }

    /**
     * Replaces any existing input filters with a single 10-character limit, so extra typed
     * characters are dropped.
     */
    fun limitPhoneLength() {
        phoneEditText.filters = arrayOf(InputFilter.LengthFilter(10))
    }

    /**
     * Shared by the save and both upload tasks, so a dialog from one task may be reused by the
     * next.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * Uploads the profile photo on an AsyncTask. On success it bumps the stored picture version,
     * otherwise it shows a generic error. The dialog field is nulled after dismissal, so the next
     * task builds a fresh dialog with its own message.
     */
    fun uploadProfilePhoto(mimeType: String?, bytes: ByteArray?) {
        object : AsyncTask<Void?, Void?, String>() {
            override fun doInBackground(vararg params: Void?): String? {
                return uploadProfilePicture(mimeType, bytes)
            }

            override fun onPreExecute() {
                super.onPreExecute()
                if (progressDialog == null) {
                    progressDialog = ProgressDialog(activity)
                    progressDialog!!.setCancelable(false)
                    progressDialog!!.setCanceledOnTouchOutside(false)
                    progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressDialog!!.setMessage(app.getLocalizedString(R.string.updating, "updating"))
                }
                if (!progressDialog!!.isShowing) {
                    progressDialog!!.show()
                }
            }

            override fun onPostExecute(res: String) {
                super.onPostExecute(res)
                if (progressDialog != null) {
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                        progressDialog = null
                    }
                }
                if (res.equals("true", ignoreCase = true)) {
                    userSession.incrementProfilePicVersion()
                } else {
                    Toast.makeText(activity, app.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_LONG).show()
                }
            }
        }.execute(null, null, null)
    }

    /**
     * Uploads a picked image for one file field. On status 200 it reads "fileName" from the JSON
     * response. A failed parse or request is caught, and the result stays "false".
     */
    fun uploadFieldFile(fieldKey: String, fileName: String?, mimeType: String?, bytes: ByteArray?) {
        object : AsyncTask<Void?, Void?, String>() {
            private var responseFileName: String? = null
            override fun doInBackground(vararg params: Void?): String? {
                var retVal = "false"
                try {
                    val apiResponse = ApiClient.doUploadRequest("/users/$fieldKey/uploadField", HashMap(), bytes, fileName, mimeType)
                    if (apiResponse.statusCode == 200) {
                        val respObj = JSONObject(apiResponse.response)
                        responseFileName = respObj.getString("fileName")
                        retVal = "true"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return retVal
            }

            override fun onPreExecute() {
                super.onPreExecute()
                if (progressDialog == null) {
                    progressDialog = ProgressDialog(activity)
                    progressDialog!!.setCancelable(false)
                    progressDialog!!.setCanceledOnTouchOutside(false)
                    progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressDialog!!.setMessage(app.getLocalizedString(R.string.updating, "updating"))
                }
                if (!progressDialog!!.isShowing) progressDialog!!.show()
            }

            override fun onPostExecute(res: String) {
                super.onPostExecute(res)
                if (progressDialog != null) {
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                        progressDialog = null
                    }
                }
                if (res.equals("true", ignoreCase = true)) {
                    // The server's name goes into uploadedFiles so the next save sends it. The
                    // label tagged in populateProfileFields then shows the local file name instead
                    // of the field name.
                    println("fileName-->> $responseFileName")
                    uploadedFiles[fieldKey] = responseFileName
                    val fieldLabelView = innerContainer.findViewWithTag<TextView>(fieldKey)
                    fieldLabelView.text = fileName
                    // The preview goes into pendingImageView, the image of the field most recently
                    // tapped. Credentials are appended the same way as in populateProfileFields.
                    if (pendingImageView == null) return
                    responseFileName = if (responseFileName!!.contains("?v=")) {
                        "$responseFileName&authToken=${app.getSessionId()}&userId=${app.getUserId()}&orgId=${app.getOrganisationId()}&mobile=mobile"
                    } else {
                        "$responseFileName?authToken=${app.getSessionId()}&userId=${app.getUserId()}&orgId=${app.getOrganisationId()}&mobile=mobile"
                    }
                    val imageUrl = "${ApiConfig.instance.getBaseUrl("BASE_URL")}profile/images/$responseFileName"
                    glideManager!!.load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).override(Target.SIZE_ORIGINAL).into(pendingImageView!!)
                    pendingImageView!!.visibility = View.VISIBLE
                } else {
                    Toast.makeText(activity, app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show()
                }
            }
        }.execute(null, null, null)
    }

    /**
     * Handles only RESULT_OK results that carry a URI. It resolves the file path, decodes a
     * down-sampled bitmap and routes it by request code. Any path that leaves bitmap null ends
     * with the unsupported-file toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode==Activity.RESULT_OK){
            var bitmap: Bitmap? = null
            val mImageUri: Uri?
            var imageName: String
            if (data!!.data != null) {
                // A profile-photo pick is previewed in both circular images at once, before the
                // upload finishes.
                if(requestCode==0) {
                    glideManager!!.asBitmap().load(data.data).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.avatar).into(zoomOutImage)
                    glideManager!!.asBitmap().load(data.data).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.avatar).into(zoomInImage)
                }
                mImageUri=data.data
                val filePaths=arrayOf(MediaStore.Images.Media.DATA)
                imageName=""
                // The file path comes from the DATA column of the picked URI. A null cursor leaves
                // imageName empty and bitmap null.
                val mCo=requireActivity().contentResolver.query(mImageUri!!, filePaths, null, null, null)
                if(mCo!=null){
                    val columnIndex=mCo.getColumnIndexOrThrow(filePaths[0])
                    mCo.moveToFirst()
                    val imagePath=mCo.getString(columnIndex)
                    mCo.close()
                    if(imagePath!=null&&imagePath.isNotEmpty()){
                        // The name is the last path segment, so "/storage/pics/cat.jpg" gives
                        // "cat.jpg", the name later passed to uploadFieldFile.
                        imageName=imagePath.substring(imagePath.lastIndexOf("/")+1)
                        val options = BitmapFactory.Options()
                        // The first decode reads only the image dimensions to choose a sample size
                        // for a 120x120 target. The second decode loads the bitmap at that size.
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(imagePath, options)
                        options.inSampleSize = AppUtils.calculateInSampleSize(options, 120, 120)
                        // Field uploads are never down-sampled by more than MAX_SAMPLE_SIZE
                        if (requestCode == 1 && options.inSampleSize > MAX_SAMPLE_SIZE) {
                            // A computed sample size of 16 for a field upload is lowered to 8.
                            options.inSampleSize = MAX_SAMPLE_SIZE
                        }
                        options.inJustDecodeBounds = false
                        bitmap = BitmapFactory.decodeFile(imagePath, options)
                    }
                    else {
                        // A missing path shows a generic error, and the null bitmap then also
                        // triggers the unsupported-file toast below.
                        Toast.makeText(activity, app.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_LONG).show()
                    }
                }
                else
                {
                    imageName=""
                }
                val mimeType = requireActivity().contentResolver.getType(data.data!!)
                if (requestCode == 0) {
                    if (bitmap != null) {
                        // Profile photos are sent as JPEG at quality 80. Field images below use
                        // quality 100.
                        val imageData=AppUtils.bitmapToJpeg(bitmap, 80)
                        uploadProfilePhoto("image/jpeg", imageData)
                    }
                }
                else if (requestCode == 1) {
                    // A field upload needs a decoded bitmap, a file name and a pending field key.
                    // That field's upload button is hidden before its upload starts.
                    if (bitmap != null && imageName.isNotEmpty()) {
                        val fieldKey=pendingFieldKey
                        if (fieldKey != null && fieldKey.isNotEmpty()) {
                            uploadButtons[fieldKey]?.visibility=View.GONE
                            val jpegBytes = AppUtils.bitmapToJpeg(bitmap, 100)
                            uploadFieldFile(fieldKey, imageName, "image/jpeg", jpegBytes)
                        }
                    }
                }
            }
            else
            {
                bitmap=null
            }
            // This toast also appears after a generic error, since any missing path or URI leaves
            // bitmap null.
            if (bitmap == null) Toast.makeText(activity, app.getLocalizedString(R.string.unsupported_file_alert,"unsupported_file_alert"), Toast.LENGTH_LONG).show()
        }
    }
}
