/*
 * Callback that receives the SkuDetails of the tapped point item.
 */
package sellavik.ailive.pointCharge

import com.android.billingclient.api.SkuDetails

interface OnClickPointListener {
    fun onClick(skuDetails: SkuDetails)
}
