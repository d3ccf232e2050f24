/*
 * Binds one Item into a card row of a Groupie list. It loads the item's image with Picasso and
 * forwards taps to the given OnClickIconListener.
 */
package sellavik.ailive.item

import com.squareup.picasso.Picasso
import com.xwray.groupie.databinding.BindableItem
import sellavik.ailive.R
import sellavik.ailive.databinding.ViewItemCardBinding
import sellavik.ailive.util.AiLiveIconHelper

class ItemBindableItem (val item : Item, val onClickIconListener: OnClickIconListener): BindableItem<ViewItemCardBinding>() {
    override fun bind(viewBinding: ViewItemCardBinding, position: Int) {
        // An imageUrl containing "http" is loaded as a web address; any other value goes through
        // AiLiveIconHelper.getIconResource first.
        if (item.imageUrl.contains("http")) {
            Picasso.get().load(item.imageUrl).fit().centerInside().into(viewBinding.itemIconImageView)
        } else {
            Picasso.get().load(AiLiveIconHelper.getIconResource(item.imageUrl)).fit().centerInside().into(viewBinding.itemIconImageView)
        }

        viewBinding.timelineTitleTextView.text = item.itemTitle
        viewBinding.priceTextView.text = item.value
        // The listener is set anew on every bind, so a recycled row reports the item it now shows.
        viewBinding.root.setOnClickListener {
            onClickIconListener.onClick(item)
        }
    }

    override fun getLayout() = R.layout.view_item_card
}
