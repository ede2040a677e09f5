package app.util

import android.util.Patterns

object StringUtils {
    /** Android's email pattern. */
    @JvmStatic
    fun isEmailValid(email: String?): Boolean = !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** A stricter form: a name, "@", a domain and a top-level domain of two letters or more. */
    @JvmStatic
    fun isValidEmailv3(email: String?): Boolean =
        !email.isNullOrEmpty() && Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matches(email)
}
