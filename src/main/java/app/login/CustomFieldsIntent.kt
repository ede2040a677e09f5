package app.login

/** The events of the email sign-in screen (EmailPhoneLoginActivity) to CustomLoginFieldsViewModel. */
sealed class CustomFieldsIntent {
    /**
     * Sign in with email and password. userId names the account picked from several that share
     * the email; json carries the device's IP info ({"ipInfo": {...}}) and ip its address.
     */
    data class EmailPhoneLoginRequest(
        val email: String,
        val userId: String?,
        val password: String,
        val json: String?,
        val ip: String? = null
    ) : CustomFieldsIntent()
}
