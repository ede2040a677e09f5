/*
 * Drives the login and sign-up screens. Each view event goes to a handler that first publishes an
 * Idle state, then calls the matching EventNames suspend function in viewModelScope. When the call
 * returns, the handler replaces viewState with a Success or error state built from the
 * NetworkResult. Each published OnBoardingViewState is built fresh with one named result, so every
 * update replaces whatever an earlier call had reported. Sign-up alone first asks ApiClient for IP
 * details through ViewEventCallback before actionSignUp runs. Handlers share only viewState, so
 * calls running at the same time overwrite each other in the order they finish.
 */
package app.login

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.api.ApiError
import app.api.NetworkResult
import app.util.ApiClient
import common.BaseViewModel
import kotlinx.coroutines.launch
import org.json.JSONObject

class OnBoardingViewModel(application: Application) :
    BaseViewModel<OnBoardingViewState, EventController>(application) {

    private val tag: String = "OnBoardingViewModel"
    /**
     * Calls super.handleEvent before dispatching, so the base class sees every event before any
     * handler publishes state.
     */
    override fun onViewEvent(viewEvent: EventController) {
        super.handleEvent(viewEvent)
        // SendPhoneOtpEvent is split on isLogin: true fills sendPhoneOtpLoginResult through the
        // login endpoint, and false fills sendPhoneOtpSignupResult through the sign-up one.
        // SignUpEvent goes through handleViewEvent, not straight to actionSignUp.
        when (viewEvent) {
            is EventController.LoginEvent -> actionLogin(viewEvent)
            is EventController.LoginPhoneEvent -> actionLoginPhone(viewEvent)
            is EventController.GetUserEvent -> getUser()
            is EventController.ResetPasswordEvent -> actionResetPassword(viewEvent)
            is EventController.SocialLoginEvent -> actionSocialLogin(viewEvent)
            is EventController.SignUpEvent -> handleViewEvent(viewEvent)
            is EventController.SendPhoneOtpEvent -> if (viewEvent.isLogin) actionSendOtpPhone(
                viewEvent
            ) else actionSendPhoneOtpOnSignup(viewEvent)

            is EventController.SendOtpEmailEvent -> actionSendOtpEmail(viewEvent)
            is EventController.VerifyOtpEmailEvent -> actionVerifyOtpEmail(viewEvent)
            is EventController.VerifyOtpPhoneEvent -> actionVerifyOtpPhone(viewEvent)

            is EventController.UpdateProfileEvent -> actionUpdateProfile(viewEvent)

            is EventController.SignUpWithEmailOtpEvent -> actionSignUpWithEmailOtp(viewEvent)
            is EventController.VerifyOtpForEmailSignUpEvent -> actionVerifyOtpForEmailSignUpResult(
                viewEvent
            )
        }
    }


    /**
     * Publishes LoginResult.Idle synchronously, then fills it from EventNames.login. Success
     * dereferences body with !!, so a success with a null body throws inside the coroutine.
     * Results that are neither Success nor ApiError leave Idle in place.
     */
    private fun actionLogin(viewEvent: EventController.LoginEvent) {
        val currentState = OnBoardingViewState(LoginResult.Idle)
        viewState = currentState

        viewModelScope.launch {
            // Login, phone login and social login all report through this same first constructor
            // argument, so the state alone does not tell which of them finished.
            when (val result = EventNames.login(viewEvent)) {
                is NetworkResult.Success -> viewState =
                    OnBoardingViewState(LoginResult.Success(result.body!!))

                is NetworkResult.ApiError -> viewState =
                    OnBoardingViewState(LoginResult.Failure(ApiError(result)))
                else -> {}
            }
        }
    }

    /**
     * Same flow as actionLogin, using EventNames.loginPhone, and its result lands in the same
     * LoginResult slot.
     */
    private fun actionLoginPhone(viewEvent: EventController.LoginPhoneEvent) {
        val currentState = OnBoardingViewState(LoginResult.Idle)
        viewState = currentState

        viewModelScope.launch {
            when (val result = EventNames.loginPhone(viewEvent)) {
                is NetworkResult.Success -> viewState =
                    OnBoardingViewState(LoginResult.Success(result.body!!))

                is NetworkResult.ApiError -> viewState =
                    OnBoardingViewState(LoginResult.Failure(ApiError(result)))
                else -> {}
            }
        }
    }

    /**
     * Fetches the current user into userResult. Publishing its Idle state replaces the state
     * object that carried any earlier login result.
     */
    private fun getUser() {
        val currentState = OnBoardingViewState(userResult = AuthResult.Idle)
        viewState = currentState

        viewModelScope.launch {
            when (val result = EventNames.getUser()) {
                is NetworkResult.Success -> viewState =
                    OnBoardingViewState(userResult = AuthResult.Success(result.body!!))

                is NetworkResult.ApiError -> viewState =
                    OnBoardingViewState(userResult = AuthResult.Failure(ApiError(result)))
                else -> {}
            }
        }
    }

    /**
     * Failures here map to ResetPasswordResult.Error, not Failure as in the login and user flows.
     */
    private fun actionResetPassword(viewEvent: EventController.ResetPasswordEvent) {
        val currentState = OnBoardingViewState(resetPasswordResult = ResetPasswordResult.Idle)
        viewState = currentState

        viewModelScope.launch {
            when (val result = EventNames.resetPassword(viewEvent)) {
                is NetworkResult.Success -> viewState =
                    OnBoardingViewState(resetPasswordResult = ResetPasswordResult.Success(result.body!!))

                is NetworkResult.ApiError -> viewState =
                    OnBoardingViewState(resetPasswordResult = ResetPasswordResult.Error(ApiError(result)))
                else -> {}
            }
        }
    }

    /**
     * Same flow as actionLogin, using EventNames.socialLogin.
     */
    private fun actionSocialLogin(viewEvent: EventController.SocialLoginEvent) {
        var currentState = OnBoardingViewState(LoginResult.Idle)
        viewState = currentState

        viewModelScope.launch {
            when (val result = EventNames.socialLogin(viewEvent)) {
                is NetworkResult.Success -> viewState =
                    OnBoardingViewState(LoginResult.Success(result.body!!))

                is NetworkResult.ApiError -> viewState =
                    OnBoardingViewState(LoginResult.Failure(ApiError(result)))
                else -> {}
            }
        }
    }

    /**
     * Bridges ApiClient's IP lookup back into sign-up. Each callback method calls actionSignUp
     * once with the held event, so sign-up goes ahead whether or not the lookup succeeds.
     */
    class ViewEventCallback(
        private val viewEvent: EventController.SignUpEvent,
        private val viewModel: OnBoardingViewModel,
    ) : ApiClient.IpInfoCallback {

        override fun onSuccess(ipInfoJson: JSONObject) {
            // JSONObject throws JSONException if viewEvent.json is not a JSON object text, and in
            // that case actionSignUp is never reached.
            val jsonObj = JSONObject(viewEvent.json)
            // put adds an ipInfo member holding the lookup's object and replaces any ipInfo key
            // already there.
            jsonObj.put("ipInfo", ipInfoJson)

            val finalJson = jsonObj.toString()

            // Mutates the event itself, so EventNames.signUp reads the enriched JSON, and any
            // other holder of this event sees the change too.
            viewEvent.json = finalJson
            viewModel.actionSignUp(viewEvent)
        }

        /**
         * The error is ignored and the event's JSON is sent unchanged.
         */
        override fun onError(error: ApiError?) {
            // Proceed without IP
            viewModel.actionSignUp(viewEvent)
        }
    }

    /**
     * Returns as soon as the lookup is started. The sign-up Idle state appears only once a
     * callback runs actionSignUp, so nothing is published in between.
     */
    fun handleViewEvent(viewEvent: EventController.SignUpEvent) {
        ApiClient.getIpInfo(ViewEventCallback(viewEvent, this))
    }

    /**
     * Reached only from ViewEventCallback. It publishes SignUpResult.Idle, then the outcome of
     * EventNames.signUp, and a null body on success throws.
     */
    private fun actionSignUp(viewEvent: EventController.SignUpEvent) {
        val currentState = OnBoardingViewState(signUpResult = SignUpResult.Idle)
        viewState = currentState

        viewModelScope.launch {
            when (val result = EventNames.signUp(viewEvent)) {
                is NetworkResult.Success -> viewState =
                    OnBoardingViewState(signUpResult = SignUpResult.Success(result.body!!))

                is NetworkResult.ApiError -> viewState =
                    OnBoardingViewState(signUpResult = SignUpResult.Error(ApiError(result)))
                else -> {}
            }
        }
    }

    /**
     * Login-side phone OTP send, reached when isLogin is true. The outcome goes to
     * sendPhoneOtpLoginResult.
     */
    private fun actionSendOtpPhone(viewEvent: EventController.SendPhoneOtpEvent) {
        val currentState = OnBoardingViewState(sendPhoneOtpLoginResult = SendPhoneOtpLoginResult.Idle)
        viewState = currentState

        viewModelScope.launch {
            when (val result = EventNames.sendOtpPhone(viewEvent)) {
                is NetworkResult.Success -> viewState =
                    OnBoardingViewState(sendPhoneOtpLoginResult = SendPhoneOtpLoginResult.Success(result.body!!))

                is NetworkResult.ApiError -> viewState =
                    OnBoardingViewState(sendPhoneOtpLoginResult = SendPhoneOtpLoginResult.Error(ApiError(result)))
                else -> {}
            }
        }
    }


    /**
     * Sign-up-side phone OTP send, reached when isLogin is false. It keeps a result slot separate
     * from the login send so observers can tell the two apart.
     */
    private fun actionSendPhoneOtpOnSignup(viewEvent: EventController.SendPhoneOtpEvent) {
        val currentState = OnBoardingViewState(sendPhoneOtpSignupResult = SendPhoneOtpSignupResult.Idle)
        viewState = currentState

        viewModelScope.launch {
            when (val result = EventNames.sendPhoneOtpOnSignup(viewEvent)) {
                is NetworkResult.Success -> viewState =
                    OnBoardingViewState(sendPhoneOtpSignupResult = SendPhoneOtpSignupResult.Success(result.body!!))

                is NetworkResult.ApiError -> viewState =
                    OnBoardingViewState(sendPhoneOtpSignupResult = SendPhoneOtpSignupResult.Error(ApiError(result)))
                else -> {}
            }
        }
    }

    /**
     * Sends an email OTP for login into sendEmailOtpLoginResult. Results other than Success or
     * ApiError leave the Idle state showing.
     */
    private fun actionSendOtpEmail(viewEvent: EventController.SendOtpEmailEvent) {
        val currentState = OnBoardingViewState(sendEmailOtpLoginResult = SendEmailOtpLoginResult.Idle)
        viewState = currentState

        viewModelScope.launch {
            when (val result = EventNames.sendOtpEmail(viewEvent)) {
                is NetworkResult.Success -> viewState =
                    OnBoardingViewState(sendEmailOtpLoginResult = SendEmailOtpLoginResult.Success(result.body!!))

                is NetworkResult.ApiError -> viewState =
                    OnBoardingViewState(sendEmailOtpLoginResult = SendEmailOtpLoginResult.Error(ApiError(result)))
                else -> {}
            }
        }
    }


    /**
     * Phone OTP verification reports into verifyEmailPhoneResult, not into a phone-only slot.
     */
    private fun actionVerifyOtpPhone(viewEvent: EventController.VerifyOtpPhoneEvent) {
        val currentState = OnBoardingViewState(verifyEmailPhoneResult = VerifyEmailPhoneResult.Idle)
        viewState = currentState

        viewModelScope.launch {
            when (val result = EventNames.verifyOtpPhone(viewEvent)) {
                is NetworkResult.Success -> viewState =
                    OnBoardingViewState(verifyEmailPhoneResult = VerifyEmailPhoneResult.Success(result.body!!))

                is NetworkResult.ApiError -> viewState =
                    OnBoardingViewState(verifyEmailPhoneResult = VerifyEmailPhoneResult.Error(ApiError(result)))
                else -> {}
            }
        }
    }

    /**
     * Verifies an email OTP for login into verifyEmailOtpLoginResult, using the same
     * Idle-then-result pattern.
     */
    private fun actionVerifyOtpEmail(viewEvent: EventController.VerifyOtpEmailEvent) {
        val currentState = OnBoardingViewState(verifyEmailOtpLoginResult = VerifyEmailOtpLoginResult.Idle)
        viewState = currentState

        viewModelScope.launch {
            when (val result = EventNames.verifyOtpEmail(viewEvent)) {
                is NetworkResult.Success -> viewState =
                    OnBoardingViewState(verifyEmailOtpLoginResult = VerifyEmailOtpLoginResult.Success(result.body!!))

                is NetworkResult.ApiError -> viewState =
                    OnBoardingViewState(verifyEmailOtpLoginResult = VerifyEmailOtpLoginResult.Error(ApiError(result)))
                else -> {}
            }
        }
    }

    private fun actionUpdateProfile(viewEvent: EventController.UpdateProfileEvent) {
        val currentState = OnBoardingViewState(updateProfileResult = UpdateProfileResult.Idle)
        viewState = currentState

        viewModelScope.launch {
            // Success carries no body here, so there is no !! and a success cannot throw.
            when (val result = EventNames.updateProfile(viewEvent)) {
                is NetworkResult.Success -> viewState =
                    OnBoardingViewState(updateProfileResult = UpdateProfileResult.Success)

                is NetworkResult.ApiError -> viewState =
                    OnBoardingViewState(updateProfileResult = UpdateProfileResult.Error(ApiError(result)))
                else -> {}
            }
        }
    }
    // FROM EMAIL SIGN UP
    private fun actionSignUpWithEmailOtp(viewEvent: EventController.SignUpWithEmailOtpEvent) {
        // currentState is captured before launch so the fallback branch below can reuse it.
        val currentState = OnBoardingViewState(signUpWithEmailOtpResult = SignUpWithEmailOtpResult.Idle)
        viewState = currentState

        viewModelScope.launch {
            // Unlike the earlier handlers, this when yields a state for every result. An unmatched
            // result reassigns the captured Idle state, which republishes it even if another
            // handler's state was published in the meantime.
            viewState = when (val result = EventNames.signUpWithEmailOtp(viewEvent)) {
                is NetworkResult.Success ->
                    OnBoardingViewState(signUpWithEmailOtpResult = SignUpWithEmailOtpResult.Success(result.body!!))

                is NetworkResult.ApiError ->
                    OnBoardingViewState(signUpWithEmailOtpResult = SignUpWithEmailOtpResult.Error(ApiError(result)))
                else -> currentState
            }
        }
    }

    private fun actionVerifyOtpForEmailSignUpResult(viewEvent: EventController.VerifyOtpForEmailSignUpEvent) {
        val currentState = OnBoardingViewState(emailSignUpResult = EmailSignUpResult.Idle)
        viewState = currentState

        viewModelScope.launch {
            // Same pattern as actionSignUpWithEmailOtp. Success and errors go to
            // emailSignUpResult, and any other result republishes this handler's Idle state.
            viewState = when (val result = EventNames.verifyOtpForEmailSignUpResult(viewEvent)) {
                is NetworkResult.Success ->
                    OnBoardingViewState(emailSignUpResult = EmailSignUpResult.Success(result.body!!))

                is NetworkResult.ApiError ->
                    OnBoardingViewState(emailSignUpResult = EmailSignUpResult.Error(ApiError(result)))
                else -> currentState
            }
        }
    }
}
