package app.login

/** The email sign-up reply of ApiService (users/verifyEmailOtp): the same shape as [EmailSignUpResponse]. */
typealias SignUpResponse = EmailSignUpResponse
