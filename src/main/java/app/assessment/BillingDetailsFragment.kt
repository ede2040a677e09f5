/*
 * Builds a billing form at runtime from the host activity's organisation field list, collects each
 * field's value into one JSON map, validates it and hands off to the order summary. onViewCreated
 * runs setup in a fixed order: payment config and the saved user JSON first, then the GST section,
 * then the fields, then the buttons. Each field builder prefills from the saved user JSON, writes
 * its value into userUpdates and keeps it current through a listener, and tags its error view with
 * tagPrefix plus the field key so validateForm can find it. On Next, validateForm gates
 * submitForm, which merges userUpdates into the stored user JSON, checks GST details, logs
 * analytics and shows the summary. Image fields go through a crop step and a background upload,
 * and the file name the server returns replaces the field value.
 */
package app.assessment

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.facebook.appevents.AppEventsLogger
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.galridex.reader.activity.BillingDetailsActivity
import com.targetbatch.courses.R
import app.base.BaseFragment
import app.binding.AddressFormBinding
import app.binding.BillingDetailsItemBinding
import app.binding.FieldListBinding
import app.binding.FieldPhoneNumberItemBinding
import app.binding.FieldRadioGroupBinding
import app.binding.ItemFieldDateBinding
import app.binding.ItemFieldUploadImageBinding
import app.community.AppConfig
import app.community.CommunityUtils
import app.util.AnalyticsTracker
import app.util.ApiConfig
import app.util.AppUtils
import app.util.DpConverter
import app.util.GstinValidator
import app.util.ImagePicker
import network.ApiClient
import app.model.UserProfileField
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.TimeZone

/**
 * Must be hosted by BillingDetailsActivity: onViewCreated casts requireActivity() to it, and most
 * methods read payment, currency and field configuration from it.
 */
class BillingDetailsFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; every builder adds its views to binding.llMain, so no builder may
     * run before that.
     */
    lateinit var binding: AddressFormBinding
    /**
     * Registered in a property initializer because AndroidX requires result launchers to be
     * registered before the fragment reaches STARTED. A successful crop goes to handleCropResult;
     * a failure is only logged.
     */
    val cropImageLauncher: ActivityResultLauncher<CropImageContractOptions> = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            handleCropResult(result)
        } else {
            Log.d(logTag, "Crop Error: ${result.error}")
        }
    }

    /**
     * Set by addPhoneField and read by prefillPhoneNumber and validatePhoneField; null until a
     * phone field has been built.
     */
    private var phoneEditText : AppCompatEditText? = null
    private var countryCodePicker : CountryCodePicker? = null
    /**
     * Target views for handleCropResult, reassigned together with currentImageField when a file
     * card is built or tapped.
     */
    private var imagePreview : AppCompatImageView? = null
    private var placeholderView : AppCompatTextView? = null
    private lateinit var billingActivity : BillingDetailsActivity
    /**
     * Set in loadPaymentConfig from the gateway name and the physical-goods flag.
     */
    private var hasPaymentGateway = false
    /**
     * Saved user profile parsed in loadPaymentConfig; builders read prefill values from it and
     * saveUserInfo writes the merged edits back into it.
     */
    private var userJson : JSONObject? = null
    private var currentImageField : String? = null
    private val logTag = "BillingDetailsFragment"
    /**
     * Field key to current value for everything the user edits; validateForm checks required keys
     * here, saveUserInfo merges it into userJson and submitForm passes its text on.
     */
    val userUpdates   = JSONObject()
    /**
     * Error views carry the tag tagPrefix + key, e.g. tag_phone, so validateForm can hide and show
     * them by tag without holding references.
     */
    private val tagPrefix  = "tag_"
    /**
     * True when the org config had visible fields before this fragment inserted its own; read only
     * for checkout analytics.
     */
    private var hasExistingFields = false
    /**
     * Turned on in loadPaymentConfig from the packageName resource; enables the length rule in
     * validatePhoneField.
     */
    private var isPhoneValidationEnabled = false

    /**
     * Fills the single state dropdown that lives in the main layout, not a row in llMain. The list
     * starts with the label when one is set, and that entry is never recorded, so picking it
     * leaves the previous value in userUpdates. With no label, as for gstState, the first option
     * is the initial text and validateForm treats it as no choice.
     */
    private fun setupAutoCompleteField(field: UserProfileField) {
        binding.cardStates.visibility = View.VISIBLE
        val states: MutableList<String> = arrayListOf()
        field.label?.let { states.add(it) }
        field.options?.let { states.addAll(it) }
        val adapter = ArrayAdapter(
            billingActivity,
            R.layout.item_field_list_item,
            states.toTypedArray() // Convert to array here
        )
        binding.actvStates.setAdapter(adapter)
        // The false argument sets the text without filtering the dropdown; the shown entry is the
        // label, or the first option when the label is null.
        binding.actvStates.setText(states[0], false)

        // Only gstState is prefilled from saved data; a saved value that is not in the list is
        // ignored and the first entry stays.
        if (field.key == "gstState" && userJson !=null
            && userJson!!.has("gstState")) {
            val index = states.indexOf(userJson!!.getString("gstState"))
            if(index >=0) {
                binding.actvStates.setText(states[index], false)
                userUpdates.put(field.key, states[index])
            }
        }

        // Added after the prefill, so the setText calls above do not reach this watcher; the
        // explicit put covers the prefilled value.
        binding.actvStates.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = binding.actvStates.text.toString()
                if (text != field.label)
                    userUpdates.put(field.key, binding.actvStates.text.toString())
                if(binding.actvStates.text?.isNotEmpty() == true)
                    binding.txtErrorState.visibility = View.GONE
            }
        })
    }

    /**
     * Inserts a blank view 24 dp tall, converted to pixels, before each config field.
     */
    private fun addSpacer() {
        val hheight = DpConverter.dpToPx(24)
        binding.llMain.addView(View(billingActivity).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                hheight
            )
        })
    }

    private fun addImageUploadField(field: UserProfileField) {
        // These members hold one field at a time: the file field whose card was tapped last
        // receives the crop result and upload.
        currentImageField = field.key
        val uploadImageBinding = ItemFieldUploadImageBinding.inflate(layoutInflater)
        uploadImageBinding.uploadCard.setCardBackgroundColor(ContextCompat.getColor(billingActivity,R.color.colorNeutral95))
        // The tag goes on titleText, the placeholder that handleCropResult hides once a new image
        // is shown.
        uploadImageBinding.titleText.tag = tagPrefix + field.key
        uploadImageBinding.previewImage.setImageResource(R.drawable.ic_add_image_billing)
        uploadImageBinding.subtitleText.text = field.label
        uploadImageBinding.subtitleText.setTextColor(ContextCompat.getColor(billingActivity,R.color.colorNeutral10))
        binding.llMain.addView(uploadImageBinding.root)
        val imagePath = userJson?.optString( field.key,"")
        // With a saved image, the card's enabled state follows field.isEnabled and defaults to
        // disabled, and the stored path, not the built URL, is recorded in userUpdates.
        if(!imagePath.isNullOrEmpty()) {
            uploadImageBinding.uploadCard.isEnabled = field.isEnabled ?: false
            // Continues an existing ?v= query with & and otherwise starts one with ?; e.g.
            // photo.jpg?v=3 becomes photo.jpg?v=3&authToken= followed by the session id and the
            // other parameters.
            val tokenParam = if (imagePath.contains("?v=")) "&authToken=" else "?authToken="
            val url = "$imagePath$tokenParam${applicationLevel.sessionId}&userId=${applicationLevel.userId}&orgId=${applicationLevel.organisationId}&mobile=mobile"
            val imageURL = ApiConfig.getBaseUrl("BASE_URL") + "profile/images/" + url
            Log.d(logTag, "addUploadImageField: $imagePath")
            ImagePicker.loadCourseImage(uploadImageBinding.closeImage, imageURL)
            userUpdates.put(field.key, imagePath)
        }
        imagePreview = uploadImageBinding.closeImage
        placeholderView = uploadImageBinding.titleText
        // Tapping re-points the crop targets at this card before asking for a source.
        uploadImageBinding.uploadCard.setOnClickListener {
            currentImageField = field.key
            imagePreview = uploadImageBinding.closeImage
            placeholderView = uploadImageBinding.titleText
            val options = arrayOf<CharSequence>(
                "Camera",
                "Gallery"
            )
            MaterialAlertDialogBuilder(billingActivity, R.style.ThemeMaterialDialog)
                .setTitle("Select from")
                .setItems(options) { _: DialogInterface?, which: Int ->
                    val requestCode: Int = if (which == 0) ImagePicker.cameraRequestCode else ImagePicker.storageRequestCode
                    ImagePicker.handlePermissionRequest(billingActivity, requestCode)
                }
                .show()
        }
    }

    /**
     * Adds a default visible phone field when the config has no visible one keyed phone.
     * setupFields calls it after the email and name have been put at index 0, so the list already
     * has at least two entries and index 2 places phone right after them: name, email, phone, then
     * the config's own fields.
     */
    private fun ensurePhoneField() {
        val phoneField = billingActivity.orgConfig?.fields
            ?.filter { it.isVisibleByDefault == true }
            ?.find { it.key == "phone" }
        if(phoneField == null) {
            val field = UserProfileField().apply {
                key = "phone"
                type = "number"
                isEnabled = true
                isVisibleByDefault = true
                label = getString(R.string.mobile)
            }
            if (billingActivity.orgConfig?.fields.isNullOrEmpty())
                billingActivity.orgConfig?.fields = arrayListOf()
            billingActivity.orgConfig?.fields?.add(2, field)
        }
    }

    /**
     * Only for INR; builds the state dropdown from the state_list resource with no label, so its
     * first state is the initial text.
     */
    private fun addGstStateField() {
        if(billingActivity.currency == "INR") {
            val field = UserProfileField().apply {
                key = "gstState"
                type = "list"
                options = resources.getStringArray(R.array.state_list).toList()
            }
            setupAutoCompleteField(field)
        }
    }

    /**
     * Reads the email from userUpdates, using an empty string when absent, and when it is invalid
     * puts the localised message into the field's tagged view and shows it.
     */
    private fun validateEmailField(field: UserProfileField) {
        if(field.key == "userEmail" && !AppUtils.isValidEmail(if(userUpdates.has("userEmail")) userUpdates.getString("userEmail") else "")) {
            val emailError = binding.llMain.children.find { it.tag == tagPrefix + field.key } as AppCompatTextView
            emailError.text = applicationLevel.getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert")
            emailError.visibility = View.VISIBLE
        }
    }

    /**
     * Applies only when isPhoneValidationEnabled. A number starting with +91 must be 13 characters
     * and any other must be 10: +91 plus ten digits passes, ten digits alone pass, and a
     * five-digit entry shows the message.
     */
    private fun validatePhoneField(field: UserProfileField) {
        if(field.key == "phone") {
            val phone = phoneEditText?.text.toString()
            if(isPhoneValidationEnabled && (phone.startsWith("+91") && phone.length != 13 || !phone.startsWith("+91") && phone.length != 10)) {
                val emailError = binding.llMain.children.find { it.tag == tagPrefix + field.key } as AppCompatTextView
                emailError.text = applicationLevel.getLocalizedString(R.string.valid_10_digit_phone_number_alert, "valid_10_digit_phone_number_alert")
                emailError.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs from the crop launcher. It shows the cropped file in imagePreview, decodes a
     * downsampled bitmap, re-encodes it as JPEG and uploads it under currentImageField.
     */
    private fun handleCropResult(result: CropImageView.CropResult) {
        val resultUri = result.uriContent
        if(resultUri != null) {
            Log.d(logTag, "onActivityResult: $resultUri")
            val path = ImagePicker.getFilePath(billingActivity, resultUri)
            Log.d(logTag, "onActivityResult: $path")
            ImagePicker.loadCourseImage(imagePreview, path)
            // The placeholder is hidden as soon as the new image is drawn, before the upload
            // result is known.
            placeholderView?.visibility = View.GONE
            var bm: Bitmap? = null
            var imgExt: String? = null
            if (path != null && path.isNotEmpty()) {
                // imgExt holds the last path segment, e.g. /x/y/crop.jpg gives crop.jpg, and is
                // sent as the upload file name.
                imgExt = path.substring(path.lastIndexOf("/") + 1)
                val options = BitmapFactory.Options()
                // The first decode reads only the dimensions, so the sample size is chosen without
                // loading the full bitmap.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)
                var orientation = AppUtils.calculateInSampleSize(
                    options, 120,
                    120
                )
                // Capped at 8: with inSampleSize 8 a 4000 by 3000 source decodes to about 500 by
                // 375.
                orientation = if (orientation <= 8) orientation else 8
                options.inSampleSize = orientation
                options.inJustDecodeBounds = false
                bm = BitmapFactory.decodeFile(path, options)
            }
            val contentResolver = billingActivity.contentResolver
            contentResolver.getType(ImagePicker.photoUri!!)
            // Uploads only when decoding produced a bitmap, a name was found and a file field has
            // been set.
            if (bm != null && !imgExt.isNullOrEmpty() && !currentImageField.isNullOrEmpty())
                uploadImageField(currentImageField!!,imgExt, "image/jpeg",AppUtils.bitmapToJpeg(bm,100) )
        }
    }

    /**
     * Must run before setupFields: it loads userJson, which every prefill reads, and sets
     * isPhoneValidationEnabled, which addPhoneField reads.
     */
    private fun loadPaymentConfig() {
        userJson = JSONObject(sessionUtility.getUserJson())
        val paymentGateway = billingActivity.paymentGateway!!
        // String.contains does a substring match on the whole comma-separated text, so the gateway
        // name only has to appear somewhere inside it.
        if("payumoney,payubiz,traknpay,sslcommerz,shurjopay".contains(paymentGateway))
             hasPaymentGateway = true
        else if(billingActivity.hasPhysicalGoods && !hasPaymentGateway)
            hasPaymentGateway = true
        val packageName = resources.getString(R.string.packageName)
        if(packageName.contains("vidyalankar"))
            isPhoneValidationEnabled = true
        // The address section is shown only for orders with physical goods.
        if(billingActivity.hasPhysicalGoods)
            binding.llAddress.visibility = View.VISIBLE
        else
            binding.llAddress.visibility = View.GONE
    }

    /**
     * Runs its checks only when the invoiceUserGSTSupport feature is on and the GST box is ticked;
     * otherwise returns true. Checks, in order, that the number, the name and the address are
     * present and then the GstinValidator format, and toasts the first failure; an empty number
     * and a malformed one share the same message.
     */
    private fun validateGstDetails(): Boolean {
        if(sessionUtility.isFeatureEnabled("invoiceUserGSTSupport") && binding.cbGst.isChecked) {
            val errorString: String
            if (binding.gstinNumber.text.toString().isNotEmpty()) {
                if (binding.gstinName.text.toString().isNotEmpty()) {
                    if (binding.gstinAddress.text.toString().isNotEmpty())
                        if (GstinValidator.isValid(binding.gstinNumber.text.toString())) return true
                        else
                            errorString = applicationLevel.getLocalizedString(R.string.valid_gstin_alert, "valid_gstin_alert")
                    else
                        errorString = applicationLevel.getLocalizedString(R.string.valid_company_address_alert, "valid_company_address_alert")
                } else
                    errorString = applicationLevel.getLocalizedString(R.string.valid_company_name_alert, "valid_company_name_alert")
            } else
                errorString = applicationLevel.getLocalizedString(R.string.valid_gstin_alert, "valid_gstin_alert")
            DpConverter.showErrorToast(errorString)
            return false;
        }
        return true;
    }

    /**
     * Returns false with a dialog before any field check when the gateway is missing, or when a
     * single book for a non-member is bought through a gateway other than the two accepted ones,
     * compared case-insensitively.
     */
    private fun validateForm() : Boolean {
        if(billingActivity.paymentGateway == null || billingActivity.paymentGateway!!.isEmpty()) {
            AppUtils.showAlertDialog(billingActivity,
                applicationLevel.getLocalizedString(R.string.error, "error"),
                applicationLevel.getLocalizedString(R.string.pgmissing, "pgmissing"))
            return false
        }
        if(billingActivity.isSingleBook && !billingActivity.isMemberV1 && !(billingActivity.paymentGateway.equals("razorpay", ignoreCase = true)
                    || billingActivity.paymentGateway.equals("stripe", ignoreCase = true))) {
            AppUtils.showAlertDialog(billingActivity,applicationLevel.getLocalizedString(R.string.error, "error"),
                applicationLevel.getFormattedLocalizedString(R.string.recurring_pg_missing, "recurring_pg_missing", billingActivity.supportEmail))
            return false
        }
        // Clears every earlier error first so that only the current problems are shown.
        binding.txtErrorState.visibility = View.GONE
        binding.llMain.children.filter { it.tag != null && it.tag.toString().startsWith(tagPrefix) }.forEach { it.visibility = View.GONE }
        var result = true
        // Only visible required fields are checked; a key absent from userUpdates or holding an
        // empty string shows the field's tagged view and fails the form.
        billingActivity.orgConfig?.fields?.filter { it.isVisibleByDefault == true }?.filter { it.isRequired == true }?.forEach  { field ->
            validateEmailField(field)
            validatePhoneField(field)
            if(!userUpdates.has(field.key) || userUpdates.getString(field.key).isEmpty()) {
                binding.llMain.children.find { it.tag == tagPrefix + field.key }?.visibility = View.VISIBLE
                result = false
            }
        }
        // The state dropdown counts as unset while it shows the first state_list entry, which is
        // the initial text set by setupAutoCompleteField.
        val gstState = binding.actvStates.text.toString()
        val states = resources.getStringArray(R.array.state_list).toList()
        if(gstState == states[0]) {
            binding.txtErrorState.visibility = View.VISIBLE
            result = false
        }
        return result
    }

    /**
     * With the feature on, the GST inputs stay hidden until the box is ticked, and each input
     * highlights its card stroke while focused.
     */
    private fun setupGstUi() {
        Log.d(logTag, "setGstUI: " + sessionUtility.isFeatureEnabled("invoiceUserGSTSupport"))
        if(sessionUtility.isFeatureEnabled("invoiceUserGSTSupport")) {
            binding.llGstMain.visibility = View.VISIBLE
            binding.cbGst.setOnClickListener { view: View ->
                if ((view as CheckBox).isChecked) {
                    binding.llGstInner.visibility = View.VISIBLE
                    // Posted so the scroll runs after the newly shown section has been laid out.
                    binding.scrollView.post { binding.scrollView.fullScroll(View.FOCUS_DOWN) }
                } else binding.llGstInner.visibility = View.GONE
            }
            val msgOnCheckout =  sessionUtility.getOrgString("msgOnCheckout")
            // An empty org message leaves the layout's own text in place.
            if(msgOnCheckout.isNotEmpty())
                binding.checkoutMessage.text = msgOnCheckout
            binding.gstinNumber.setOnFocusChangeListener { v, hasFocus ->
                binding.cardGstNumber.strokeColor = ContextCompat.getColor(billingActivity, if(hasFocus) R.color.colorPrimary else R.color.colorNeutral95)
            }
            binding.gstinAddress.setOnFocusChangeListener { v, hasFocus ->
                binding.cardCompanyAddress.strokeColor = ContextCompat.getColor(billingActivity, if(hasFocus) R.color.colorPrimary else R.color.colorNeutral95)
            }
            binding.gstinName.setOnFocusChangeListener { v, hasFocus ->
                binding.cardCompanyName.strokeColor = ContextCompat.getColor(billingActivity, if(hasFocus) R.color.colorPrimary else R.color.colorNeutral95)
            }

        } else {
            binding.llGstMain.visibility = View.GONE
        }
    }

    private fun setupClickListeners() {
        // submitForm runs only after validateForm passes.
        binding.nextButton.setOnClickListener {
            if (validateForm())
                submitForm()
        }
        binding.ibBack.setOnClickListener {
            billingActivity.finish()
        }
    }

    /**
     * Called at the end of addPhoneField, after its watcher is attached, so setText also runs that
     * watcher, which records the number and sets phoneVerified to false. A saved number that
     * starts with the picker's code has the code removed; e.g. +91 plus ten digits leaves the ten
     * digits in the input.
     */
    private fun prefillPhoneNumber() {
        countryCodePicker?.setDefaultCountryUsingNameCodeAndApply(AppUtils.getPhoneCountryCode(requireActivity(),null))
        var userPhone = sessionUtility.getUserField("phone")
        if(userPhone.isNotEmpty()) {
            val countryCode = countryCodePicker?.selectedCountryCodeWithPlus
            if(countryCode!=null && userPhone.startsWith(countryCode))
                userPhone = userPhone.replace(countryCode, "");
            phoneEditText?.setText(userPhone)
            userUpdates.put("phone", countryCodePicker?.selectedCountryCodeWithPlus + userPhone)
        }
    }

    /**
     * hasExistingFields is computed before the email, name and phone fields are inserted. Each
     * visible field gets a spacer and then a builder chosen by type; a required field's label
     * first gains a trailing *, and a type not listed gets only the spacer.
     */
    private fun setupFields() {
        hasExistingFields = !billingActivity.orgConfig?.fields?.filter { it.isVisibleByDefault == true }.isNullOrEmpty()
        addEmailField()
        addFirstNameField()
        addGstStateField()
        ensurePhoneField()
        billingActivity.orgConfig?.fields?.filter { it.isVisibleByDefault == true }?.forEach { field ->
            if(field.isRequired == true) field.label = field.label + "*"
            addSpacer()
            when (field.type) {
                "text", "number", "email" -> {
                    // A text, number or email field keyed phone, ignoring case, uses the phone
                    // builder.
                    if(field.key.equals("phone",true))
                        addPhoneField(field)
                    else
                        addTextField(field)
                }
                "date" -> addDateField(field)
                "file" -> addImageUploadField(field)
                "list" -> addListField(field)
                "radio" -> addRadioField(field)
            }
        }
    }

    /**
     * Copies each userUpdates entry over userJson and saves the whole object to the session; an
     * exception is printed and the save is skipped.
     */
    private fun saveUserInfo() {
        try {
            val iterator = userUpdates.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = userUpdates.get(key)
                userJson?.put(key, value)
            }
            Log.d(logTag, "updateUserObjInPrefs: $userJson")
            sessionUtility.setUserJson(userJson.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Moves the host activity on to the order summary.
     */
    private fun proceedWithOrder(billingDetails: String) {
       billingActivity.showSummaryFragment()
    }

    /**
     * Uploads the bytes on a background thread and, on success, replaces the field's value with
     * the file name the server returns; on failure userUpdates keeps its previous value and an
     * error toast is shown.
     */
    fun uploadImageField(
        key: String,
        fileName: String,
        mimeType: String,
        fileData: ByteArray
    ) {
        object : AsyncTask<Void, Void, String>() {
            /**
             * Written in doInBackground and read in onPostExecute on the main thread.
             */
            private var uploadedFileName : String? = null
            override fun onPreExecute() {
                super.onPreExecute()
                // The progress overlay covers the form from before the request until
                // onPostExecute.
                binding.rlProgress.visibility = View.VISIBLE
            }

            override fun onPostExecute(res: String) {
                super.onPostExecute(res)
                binding.rlProgress.visibility = View.GONE // Hide loading indicator
                if (!res.equals("true", ignoreCase = true)) {
                    DpConverter.showErrorToast(
                        applicationLevel.getLocalizedString(
                            R.string.somethingwentwrong,
                            "somethingwentwrong"
                        )
                    )
                } else {
                    userUpdates.put(key, uploadedFileName)
                    Log.d(logTag, "onPostExecute: $uploadedFileName")
                }
            }

            override fun doInBackground(vararg params: Void?): String {
                var res = "false"
                try {
                    // Posts to /users/<key>/uploadField with no extra parameters; any non-200
                    // status or exception leaves the result as false.
                    val response = ApiClient.uploadFile("/users/$key/uploadField",HashMap(),fileData,fileName,mimeType)
                    if (response.statusCode == 200) {
                        val result = JSONObject(response.body)
                        uploadedFileName = result.getString("fileName")
                        res = "true"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return res
            }
        }.execute(null, null, null)
    }

    /**
     * saveUserInfo runs before the GST check, so the profile edits are stored even when GST
     * validation stops the submit.
     */
    private fun submitForm() {
        saveUserInfo()
        if (!validateGstDetails())
            return
        logCheckoutEvent()
        proceedWithOrder(userUpdates.toString())
    }

    /**
     * Builds a single-line input. field.value is shown first, then a saved userJson value replaces
     * it and is recorded; without a saved value nothing is recorded until the user types.
     */
    private fun addTextField(field: UserProfileField) {
        val textField = BillingDetailsItemBinding.inflate(layoutInflater)
        textField.titleText.tag = tagPrefix + field.key
        textField.errorText.text = field.label
        textField.inputEditText.hint = "Enter ${field.label}"
        textField.inputEditText.setText(field.value)
        if (field.type == "number")
            textField.inputEditText.inputType = InputType.TYPE_CLASS_NUMBER
        else if (field.type == "email")
            textField.inputEditText.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        else
            textField.inputEditText.inputType = InputType.TYPE_CLASS_TEXT
        val existingValue = userJson?.optString( field.key,"")
        if(!existingValue.isNullOrEmpty()) {
            textField.inputEditText.setText(existingValue)
            userUpdates.put(field.key, existingValue)
            // isEnabled is applied only when a saved value exists, defaulting to editable.
            textField.inputEditText.isEnabled = field.isEnabled ?: true
        }
        // The email input is read-only whatever the config says.
        if(field.key == "userEmail")
            textField.inputEditText.isEnabled = false
        textField.inputEditText.setOnFocusChangeListener { _, hasFocus ->
            textField.cardView.strokeColor = ContextCompat.getColor(billingActivity, if(hasFocus) R.color.colorPrimary else R.color.colorNeutral95)
        }
        binding.llMain.addView(textField.root)
        // Attached after the prefill, so only user edits reach it; the tagged view hides once the
        // text is non-empty.
        textField.inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                userUpdates.put(field.key, textField.inputEditText.text.toString())
                if(textField.inputEditText.text?.isNotEmpty() == true)
                    textField.titleText.visibility = View.GONE
            }
        })
    }

    /**
     * Dropdown row. Options default to the countries resource when the field has none, and the
     * label, when set, is the first entry and is never recorded as a value.
     */
    private fun addListField(field: UserProfileField) {
        val listFieldBinding = FieldListBinding.inflate(layoutInflater)
        binding.llMain.addView(listFieldBinding.root)
        listFieldBinding.errorText.tag = tagPrefix + field.key
        val list: MutableList<String> = arrayListOf()
        field.label?.let { list.add(it) }
        if (!field.options.isNullOrEmpty())
            field.options?.let { list.addAll(it) }
        else
            list.addAll(resources.getStringArray(R.array.countries))
        val adapter = ArrayAdapter(
            billingActivity,
            R.layout.item_field_list_item,
            list.toTypedArray() // Convert to array here
        )
        listFieldBinding.autoCompleteView.setAdapter(adapter)
        listFieldBinding.autoCompleteView.setText( list[0], false)
        val existingValue = userJson?.optString( field.key,"")
        // A saved value is shown and recorded even if it is not one of the options.
        if(!existingValue.isNullOrEmpty()) {
            listFieldBinding.autoCompleteView.setText(existingValue,false)
            userUpdates.put(field.key, existingValue)
            listFieldBinding.autoCompleteView.isEnabled = field.isEnabled ?: true
        }
        listFieldBinding.autoCompleteView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = listFieldBinding.autoCompleteView.text.toString()
                if (text != field.label)
                    userUpdates.put(field.key, listFieldBinding.autoCompleteView.text.toString())
                if(listFieldBinding.autoCompleteView.text?.isNotEmpty() == true)
                    listFieldBinding.errorText.visibility = View.GONE
            }
        })
    }

    /**
     * Date row: a saved date is shown and recorded, and tapping opens a date picker that starts on
     * today.
     */
    private fun addDateField(field: UserProfileField) {
        val dateFieldBinding = ItemFieldDateBinding.inflate(layoutInflater)
        dateFieldBinding.txtTitleDate.text = field.label
        dateFieldBinding.txtTitleDate.setTextColor(ContextCompat.getColor(billingActivity,R.color.colorNeutral10))
        dateFieldBinding.cardDate.strokeColor = ContextCompat.getColor(billingActivity,R.color.colorNeutral95)
        dateFieldBinding.cardDate.strokeWidth = CommunityUtils.dpToPx(1f).toInt()
        dateFieldBinding.txtError.tag = tagPrefix + field.key
        val existingValue = userJson?.optString(field.key,"")
        if(!existingValue.isNullOrEmpty()) {
            dateFieldBinding.txtDate.text = existingValue
            userUpdates.put(field.key, existingValue)
            dateFieldBinding.txtDate.isEnabled = field.isEnabled ?: true
        }
        binding.llMain.addView(dateFieldBinding.root)
        dateFieldBinding.txtDate.setOnClickListener {
            val builder = MaterialDatePicker.Builder.datePicker()
            builder.setTitleText("Select date")
            builder.setSelection(MaterialDatePicker.todayInUtcMilliseconds())
            val picker = builder.build()
            picker.show(billingActivity.supportFragmentManager, "tag")
            picker.addOnPositiveButtonClickListener { selection ->
                val formattedDate = SimpleDateFormat("yyyy-MM-dd").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(selection)
                dateFieldBinding.txtDate.text = formattedDate
                userUpdates.put(field.key, formattedDate)
                dateFieldBinding.txtError.visibility = View.GONE
            }
        }
    }

    /**
     * Inserts a visible email field at index 0 and records the session email in userUpdates up
     * front, so the value is present before any builder runs.
     */
    private fun addEmailField() {
        val field = UserProfileField().apply {
            key = "userEmail"
            type = "email"
            isEnabled = true
            value = sessionUtility.getUserEmail()
            isVisibleByDefault = true
            label = getString(R.string.email)
        }
        userUpdates.put("userEmail", sessionUtility.getUserEmail())
        if (billingActivity.orgConfig?.fields.isNullOrEmpty())
            billingActivity.orgConfig?.fields = arrayListOf()
        billingActivity.orgConfig?.fields?.add(0, field)
    }

    /**
     * Also inserted at index 0, after the email, so the name ends up first in the list.
     */
    private fun addFirstNameField() {
        val field = UserProfileField().apply {
            key = "fname"
            type = "text"
            isEnabled = true
            isVisibleByDefault = true
            label = getString(R.string.your_name);
            value = sessionUtility.getUserField("fname");
        }
        userUpdates.put("fname", sessionUtility.getUserField("fname"))
        if (billingActivity.orgConfig?.fields.isNullOrEmpty())
            billingActivity.orgConfig?.fields = arrayListOf()
        billingActivity.orgConfig?.fields?.add(0, field)
    }

    /**
     * One button per option; a saved value matching an option's text is checked and recorded, and
     * checking any button records its text and hides the tagged label.
     */
    private fun addRadioField(field: UserProfileField) {
        val radioFieldBinding = FieldRadioGroupBinding.inflate(layoutInflater)
        radioFieldBinding.description.text = field.label
        radioFieldBinding.description.setTextColor(ContextCompat.getColor(billingActivity,R.color.colorNeutral10))
        radioFieldBinding.label.tag = tagPrefix + field.key
        val selectedValue = userJson?.optString(field.key,"")
        field.options?.forEach { option ->
            val radioButton = layoutInflater.inflate(R.layout.item_field_radio_button_billing_details, null) as AppCompatRadioButton
            radioButton.setTextColor(ContextCompat.getColor(billingActivity,R.color.colorNeutral10))
            radioButton.id = System.currentTimeMillis().toInt()
            radioButton.text = option
            radioFieldBinding.radioGroup.addView(radioButton)
            if(!selectedValue.isNullOrEmpty() && selectedValue == radioButton.text.toString()) {
                radioButton.isChecked = true
                userUpdates.put(field.key, selectedValue)
            }
            // Enabled state follows field.isEnabled only when a saved value exists.
            if(!selectedValue.isNullOrEmpty())
                radioButton.isEnabled = field.isEnabled ?: true
            radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    userUpdates.put(field.key, radioButton.text.toString())
                    radioFieldBinding.label.visibility = View.GONE
                }

            }
            // Set the RadioButton color dynamically
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked), // Unchecked state
                intArrayOf(android.R.attr.state_checked)  // Checked state
            )
            val colors = intArrayOf(
                ContextCompat.getColor(billingActivity,R.color.colorNeutral95), // Color for unchecked
                ContextCompat.getColor(billingActivity, R.color.colorPrimary)  // Color for checked
            )
            // The first state matches unchecked buttons through the negated attribute, and the
            // second matches checked ones.
            radioButton.supportButtonTintList = ColorStateList(states, colors)
        }
        binding.llMain.addView(radioFieldBinding.root)
    }

    /**
     * Phone row with a country picker. The stored value is the picker's code plus the typed digits
     * with every space removed; clearing the input stores an empty string.
     */
    private fun addPhoneField(field: UserProfileField) {
        val phoneNumberFieldBinding = FieldPhoneNumberItemBinding.inflate(layoutInflater)
        phoneEditText = phoneNumberFieldBinding.edtPhoneNumber
        countryCodePicker = phoneNumberFieldBinding.ccp
        binding.llMain.addView(phoneNumberFieldBinding.root)
        phoneNumberFieldBinding.txtTitlePhone.text = field.label
        phoneNumberFieldBinding.txtTitlePhone.setTextColor(ContextCompat.getColor(billingActivity,R.color.colorNeutral10))
        phoneNumberFieldBinding.cardMain.strokeColor = ContextCompat.getColor(billingActivity,R.color.colorNeutral95)
        phoneNumberFieldBinding.txtError.tag = tagPrefix+ field.key
        phoneNumberFieldBinding.cardMain.strokeWidth = CommunityUtils.dpToPx(1f).toInt()
        if(isPhoneValidationEnabled)
            phoneNumberFieldBinding.edtPhoneNumber.maxEms = 10
        phoneNumberFieldBinding.edtPhoneNumber.setOnFocusChangeListener { _, hasFocus ->
            phoneNumberFieldBinding.cardMain.strokeColor = ContextCompat.getColor(billingActivity, if(hasFocus) R.color.colorPrimary else R.color.colorNeutral95)
        }
        phoneNumberFieldBinding.edtPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val mobileNumberString = phoneNumberFieldBinding.edtPhoneNumber.text.toString()
                if (mobileNumberString.isNotEmpty()) {
                    phoneNumberFieldBinding.txtError.visibility = View.GONE
                    // Stored number carries the country code and no spaces
                    userUpdates.put(field.key, Regex(" ").replace(
                        phoneNumberFieldBinding.ccp.selectedCountryCodeWithPlus + mobileNumberString,
                        "")
                    )
                    // Any edit to the number marks it as unverified.
                    userUpdates.put("phoneVerified", false)
                } else {
                    userUpdates.put(field.key, "")
                }
            }
        })
        prefillPhoneNumber()
    }

    /**
     * Sends the cart item ids as a JSON array string to the Facebook event logger, with the
     * activity's price as the event value, and then passes the checkout details to
     * AnalyticsTracker.
     */
    fun logCheckoutEvent() {
        val productIds = JSONArray()
        for (item in CartDialogFragment.getInstance().getCartItems())
            productIds.put(item.itemId)
        val facebookEventLogger = AppEventsLogger.newLogger(billingActivity)
        val params = Bundle()
        params.putString("fb_content_id", productIds.toString())
        params.putString("fb_content_type", "Product")
        params.putString("fb_currency", billingActivity.userLocation)
        facebookEventLogger.logEvent(
            "fb_mobile_add_to_wishlist",
            billingActivity.price,
            params
        )
        val userState = binding.actvStates.text.toString()
        AnalyticsTracker.logCheckout(hasExistingFields,userState,billingActivity.subscription,billingActivity.itemBundles,
            billingActivity.price.toString(), AppConfig.getChannelName());
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    companion object Factory {
        fun newInstance(): BillingDetailsFragment {
            val fragment = BillingDetailsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the container attaches the returned root.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_billing_details, container, false)
        return binding.root
    }

    /**
     * The cast throws unless the host is BillingDetailsActivity, and billingActivity is set first
     * because every later step reads it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        billingActivity = requireActivity() as BillingDetailsActivity
        loadPaymentConfig()
        setupGstUi()
        setupFields()
        setupClickListeners()
    }
}
