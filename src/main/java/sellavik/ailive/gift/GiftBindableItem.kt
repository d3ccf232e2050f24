/*
 * Binds one gift entry into a grid card: icon, name, description and point cost each fill their
 * view only when present, so a null field leaves whatever text the view already had. A tap
 * anywhere on the card hands the entity to the listener given at construction.
 */
package sellavik.ailive.gift

import com.squareup.picasso.Picasso
import com.xwray.groupie.databinding.BindableItem
import sellavik.ailive.R
import sellavik.ailive.api.entity.GiftItemEntity
import sellavik.ailive.databinding.ViewGiftCardBinding
import sellavik.ailive.util.AiLiveIconHelper

class GiftBindableItem(
    val giftItemEntity: GiftItemEntity,
    val onClickGiftItemListener: OnClickGiftItemListener
): BindableItem<ViewGiftCardBinding>() {
    override fun getLayout(): Int {
        return R.layout.view_gift_card
    }

    override fun bind(viewBinding: ViewGiftCardBinding, position: Int) {
        giftItemEntity.icon?.let {
            // An icon string containing "http" loads as a remote URL, and any other string is
            // mapped to a local resource by AiLiveIconHelper. Both paths scale the image to fit
            // inside the view.
            if (it.contains("http")){
                Picasso.get()
                    .load(it)
                    .fit()
                    .centerInside()
                    .into(viewBinding.giftIconImageView)
            }  else{
                Picasso.get()
                    .load(AiLiveIconHelper.getIconResource(it))
                    .fit()
                    .centerInside()
                    .into(viewBinding.giftIconImageView)
            }

        }
        giftItemEntity.name?.let {
            viewBinding.giftTitleTextView.text = it
        }
        giftItemEntity.description?.let{
            viewBinding.giftDescriptionTextView.text = it
        }
        giftItemEntity.point?.let{
            // A point value of 50 shows as "50 pt".
            viewBinding.pointTextView.text = "${it} pt"
        }

        viewBinding.root.setOnClickListener{
            onClickGiftItemListener.onClick(giftItemEntity)
        }
    }
}
