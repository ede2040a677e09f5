package app.login

/** The OTP / verification reply of ApiService: the same shape as [VerifyEmailPhone]. */
typealias VerifyEmailPhoneResponse = VerifyEmailPhone
