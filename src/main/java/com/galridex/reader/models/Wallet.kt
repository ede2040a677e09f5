package com.galridex.reader.models

/** The learner's credits for a checkout: how many apply, their value, and each cart item's share after them. */
class Wallet(
    var walletBalance: Double? = null,
    var creditsApplicable: Double? = null,
    var creditsValue: Double? = null,
    var monetaryValue: Double? = null,
    var afterCreditCartItems: List<CartItem>? = null
) {
    class CartItem(
        var itemId: String? = null,
        var price: Double? = null,
        var creditsValue: Double? = null,
        var pgChargesLearnerPercent: Double? = null
    )
}
