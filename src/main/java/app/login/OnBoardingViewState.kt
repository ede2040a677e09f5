package app.login

/**
 * Every result defaults to null, meaning that flow has not reported yet. copy() can replace one
 * flow's result and keep the rest.
 */
data class OnBoardingViewState constructor(
    val loginResult: LoginResult? = null,
    val getUserResult: AuthResult? = null,
    val resetPassword: ResetPasswordResult? = null,
    val signUpResultResult: SignUpResult? = null,
    val verifyEmailPhoneResult: VerifyEmailPhoneResult2? = null, //not used
    val updateProfileResult: UpdateProfileResult? = null,
    val signUpWithEmailOtpResult : SignUpWithEmailOtpResult? = null,
    val verifyOTPForEmailSignUpResult : EmailSignUpResult? = null,
    val sendPhoneOtpSignupResult : SendPhoneOtpSignupResult? = null,
    val sendPhoneOtpLoginResult : SendPhoneOtpLoginResult? = null,
    val verifyPhoneOtpLoginResult : VerifyPhoneOtpLoginResult? = null,
    val sendEmailOtpLoginResult : SendEmailOtpLoginResult? = null,
    val verifyEmailOtpLoginResult : VerifyEmailOtpLoginResult? = null
)
