/*
 * Collects an email and password, colours the email field by format as the user types, and sends
 * an EmailPhoneLoginRequest through CustomLoginFieldsViewModel when the login button is pressed.
 * The view model answers through two LiveData streams: error messages become snackbars, and an
 * account list becomes a Compose screen where picking an entry runs getPugProxyDirection. That
 * path looks up the device IP through ApiClient and resends the request with the picked user id
 * and the IP data, or with an empty IP object if the lookup fails. Both text fields are read again
 * at send time, so edits made after the list appeared are included.
 */
package com.galridex.reader.onboarding.activities

import android.annotation.SuppressLint
import android.os.Build
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import app.api.ApiError
import app.util.StringUtils
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.galridex.reader.R
import databinding.LoginLayoutBinding
import app.login.CustomFieldsIntent
import login.CustomLoginFieldsViewModel
import app.util.ApiClient
import org.json.JSONException
import org.json.JSONObject
import theme.NewTheme
import onboarding.components.MultipleEmailsScreen
import com.galridex.reader.home.activities.BaseActivity

class EmailPhoneLoginActivity : BaseActivity() {

    private val loginViewModel: CustomLoginFieldsViewModel by viewModels()
    private lateinit var binding: LoginLayoutBinding

    @RequiresApi(Build.VERSION_CODES.O)
    @ExperimentalAnimationApi
    @SuppressLint("ResourceAsColor")
    override fun setUi() {

        // Built before the observers so the Compose account list below can pass the picked id
        // straight into the IP lookup and re-send path.
        val onItemClick: (String) -> Unit = { getPugProxyDirection(it) }

        binding = DataBindingUtil.setContentView(
            this@EmailPhoneLoginActivity,
            R.layout.login_layout
        )
        // With a lifecycle owner set, the layout's data-bound expressions follow loginViewModel's
        // LiveData only while this activity is active.
        binding.lifecycleOwner = this@EmailPhoneLoginActivity
        binding.viewModel = loginViewModel

        binding.emailPhoneEditText.hint = "Email"
        binding.passwordEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        // The green background marks text that passes isValidEmailv3 after trimming; the click
        // handler checks isEmailValid instead, so the colour alone does not decide whether a
        // request is sent.
        binding.emailPhoneEditText.doAfterTextChanged {
            if (StringUtils.isValidEmailv3(binding.emailPhoneEditText.text.toString().trim())) {
                binding.emailPhoneEditText.setBackgroundResource(R.drawable.green_edit_view_background)
            } else {
                binding.emailPhoneEditText.setBackgroundResource(R.drawable.edit_view_background)
            }
            updateLoginBtnVisibility()
        }
        binding.passwordEditText.doAfterTextChanged { updateLoginBtnVisibility() }

        // These visibility checks set the initial state during setUi. The text listeners above
        // update button visibility on each edit.
        if (binding.emailPhoneEditText.text.isEmpty()) {
            binding.loginBtnLayout.visibility = View.GONE
        } else {
            binding.loginBtnLayout.visibility = View.VISIBLE
        }

        // Runs after the email check and sets the same view, so the starting visibility follows
        // the password field; after that, updateLoginBtnVisibility requires both fields on every
        // edit.
        if (binding.passwordEditText.text.isEmpty()) {
            binding.loginBtnLayout.visibility = View.GONE
        } else {
            binding.loginBtnLayout.visibility = View.VISIBLE
        }

        binding.letMeInLable.text = "Sign up"
        val styledText = packageTermsStringWithClickableLinks(getString(R.string.terms_start_team))
        binding.headerTV.text = styledText
        binding.headerTV.movementMethod = LinkMovementMethod.getInstance()
        binding.headerTV.highlightColor = resources.getColor(android.R.color.transparent)
        binding.sloganTV.text = getString(R.string.start_the_team)
        binding.emailPhoneEditText.hint = "Email"
        binding.passwordEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        binding.forgotUserId.visibility = View.VISIBLE

        binding.loginBtnLayout?.setOnClickListener {
            // A request is sent only for a well-formed trimmed address; user id and IP info go as
            // null because no account has been picked yet.
            if (StringUtils.isEmailValid(binding.emailPhoneEditText.text.toString().trim())) {
                loginViewModel.onViewEvent(
                    CustomFieldsIntent.EmailPhoneLoginRequest(
                        binding.emailPhoneEditText.text.toString().trim(),
                        null, binding.passwordEditText.text.toString().trim(), null
                    )
                )
            } else {
                binding.root.snackBar("Incorrect email or old password")
            }
        }

        // Each error arrives wrapped in an event, and only a non-null read() result is shown as a
        // snackbar.
        loginViewModel.error.observe(this@EmailPhoneLoginActivity, { event ->
            event.read()?.let {
                binding.root.snackBar(it)
            }
        })

        getWindow().setStatusBarColor(resources.getColor(android.R.color.white))
        getWindow().getDecorView()?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

        // Every new account list replaces the Compose content; a click hands the entry to
        // getPugProxyDirection, and back goes to the activity's own back handling.
        loginViewModel.multipleAccounts.observe(this@EmailPhoneLoginActivity, { accountList ->
            binding.composeView.apply {
                setContent {
                    NewTheme {
                        MultipleEmailsScreen(
                            onClick = onItemClick,
                            emailsList = accountList,
                            onBackPress = { onBackPressed() }
                        )
                    }
                }
            }
        })

        binding.googleText.apply {
            visibility = View.GONE
        }

        // Starts SMS retrieval through Play services; success and failure are both ignored, so
        // nothing on this screen waits for it.
        SmsRetriever.getClient(this@EmailPhoneLoginActivity).startSmsRetriever()
            .addOnSuccessListener(object : OnSuccessListener<Void> {
                // Nothing to do once the task has succeeded
                override fun onSuccess(result: Void?) {
                }
            })
            .addOnFailureListener(object : OnFailureListener {
                // Failures are ignored
                override fun onFailure(e: Exception) {
                }
            })
    }

    override fun getViewModel() = loginViewModel

    /**
     * Shows the button when both fields hold at least one character; no format check happens here.
     */
    private fun updateLoginBtnVisibility() {
        binding.loginBtnLayout.visibility =
            if (binding.emailPhoneEditText.text.isEmpty() || binding.passwordEditText.text.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The picked account id is sent again with IP data. requestJson starts empty, so when the
     * lookup fails the request carries "{}" as its IP info and no separate IP string.
     */
    private fun getPugProxyDirection(userId: String) {
        val requestJson = JSONObject()
        val listener = object : ApiClient.IpInfoListener {
            override fun onError(apiError: ApiError) {
                // Without IP info the login goes on with the request data collected so far
                getViewModel().onViewEvent(
                    CustomFieldsIntent.EmailPhoneLoginRequest(
                        binding.emailPhoneEditText.text.toString().trim(),
                        userId,
                        binding.passwordEditText.text.toString().trim(),
                        requestJson.toString()
                    )
                )
            }

            @Throws(JSONException::class)
            override fun onSuccess(ipInfoJson: JSONObject) {
                // The whole lookup response is stored under ipInfo, and its ip field, or an empty
                // string if absent, is passed on separately.
                requestJson.put("ipInfo", ipInfoJson)
                val ip = ipInfoJson.optString("ip", "")
                forwardSignUp(
                    userId,
                    ip,
                    requestJson,
                    binding.emailPhoneEditText.text.toString().trim(),
                    binding.passwordEditText.text.toString().trim()
                )
            }
        }
        ApiClient.getInstance().fetchUserIp(listener)
    }

    private fun forwardSignUp(
        id: String,
        ipinfo: String,
        ipInfoRequestJsonObject: JSONObject,
        email: String,
        password: String
    ) {
        // Five-argument form: unlike the button path, user id, IP info JSON and the plain IP
        // string are all filled.
        loginViewModel.onViewEvent(
            CustomFieldsIntent.EmailPhoneLoginRequest(
                email,
                id,
                password,
                ipInfoRequestJsonObject.toString(),
                ipinfo
            )
        )
    }
}
