/*
 * Single-method callback taking one Boolean, isSuccess, for a purchase outcome.
 */
package sellavik.ailive.pointCharge

interface OnPurchasedListener {
    fun onPurchased(isSuccess: Boolean)
}
