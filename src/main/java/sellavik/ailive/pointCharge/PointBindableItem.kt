/*
 * Groupie list row that shows one SkuDetails' description and price in view_item_card and passes
 * that SkuDetails to a listener on tap.
 */
package sellavik.ailive.pointCharge

import com.android.billingclient.api.SkuDetails
import com.xwray.groupie.databinding.BindableItem
import sellavik.ailive.R
import sellavik.ailive.databinding.ViewItemCardBinding

class PointBindableItem(val skuDetails: SkuDetails,
                        val onClickPointListener: OnClickPointListener
                        )
    : BindableItem<ViewItemCardBinding>() {
    override fun bind(viewBinding: ViewItemCardBinding, position: Int) {
        viewBinding.apply {
            timelineTitleTextView.text = skuDetails.description
            priceTextView.text = skuDetails.price
            // The listener is set again on every bind, so a recycled row reports this item's
            // SkuDetails, not an earlier one's.
            root.setOnClickListener {
                onClickPointListener.onClick(skuDetails)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.view_item_card
    }
}
