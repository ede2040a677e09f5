package app.listener

/** Told which way the learner chose to pay in the billing summary sheet: true for Google Play only. */
interface BillingStateListener {
    fun onPaymentMethodSelected(onlyGooglePlay: Boolean)
}
