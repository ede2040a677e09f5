/*
 * Holds the latest outcome of each onboarding request, such as sign-up, login, OTP steps, password
 * reset and profile update, each in its own nullable field.
 */
package app.login

/**
 * Each field defaults to null, so copy() can set one result while keeping the others.
 */
data class OnBoardingViewState constructor(
    val loginResult: LoginResult? = null,
    val userResult: AuthResult? = null,
    val resetPasswordResult: ResetPasswordResult? = null,
    val signUpResult: SignUpResult? = null,
    val verifyEmailPhoneResult: VerifyEmailPhoneResult? = null, //not used
    val updateProfileResult: UpdateProfileResult? = null,
    val signUpWithEmailOtpResult : SignUpWithEmailOtpResult? = null,
    val emailSignUpResult : EmailSignUpResult? = null,
    val sendPhoneOtpSignupResult : SendPhoneOtpSignupResult? = null,
    val sendPhoneOtpLoginResult : SendPhoneOtpLoginResult? = null,
    val verifyPhoneOtpLoginResult : VerifyPhoneOtpLoginResult? = null,
    val sendEmailOtpLoginResult : SendEmailOtpLoginResult? = null,
    val verifyEmailOtpLoginResult : VerifyEmailOtpLoginResult? = null
)
