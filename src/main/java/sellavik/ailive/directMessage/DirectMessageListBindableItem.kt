/*
 * Renders one character as a card in the direct-message list. bind writes the name into the title
 * and description text and loads the character's icon with Picasso. A tap on the card is passed to
 * the OnClickCharaListener given with the entity.
 */
package sellavik.ailive.directMessage

import com.squareup.picasso.Picasso
import com.xwray.groupie.databinding.BindableItem

import sellavik.ailive.R
import sellavik.ailive.api.entity.CharaEntity
import sellavik.ailive.databinding.ViewDirectMessageListCardBinding
import sellavik.ailive.util.AiLiveIconHelper

class DirectMessageListBindableItem(
    val charaEntity: CharaEntity,
    val onClickCharaListener: OnClickCharaListener
) : BindableItem<ViewDirectMessageListCardBinding>() {

    override fun getLayout(): Int = R.layout.view_direct_message_list_card

    override fun bind(viewBinding: ViewDirectMessageListCardBinding, position: Int) {
        charaEntity.charaName?.let {
            viewBinding.directMessageListTitleTextView.text = it
            viewBinding.directMessageListDescriptionTextView.text = "$it とメッセージをやり取りする"
        }

        // Remote icons are loaded by URL, bundled ones by resource name
        charaEntity.icon?.let {
            // Any value that contains the substring http, such as an https address, is loaded as a
            // URL. Every other value goes through AiLiveIconHelper.getIconResource.
            if (it.contains("http")) {
                Picasso.get()
                    .load(it)
                    .fit()
                    .centerInside()
                    .into(viewBinding.directMessageListIconImageView)
            } else {
                Picasso.get()
                    .load(AiLiveIconHelper.getIconResource(it))
                    .fit()
                    .centerInside()
                    .into(viewBinding.directMessageListIconImageView)
            }
        }

        // The listener is set again on every bind, so a recycled card always reports the entity of
        // the item bound to it now.
        viewBinding.root.setOnClickListener {
            onClickCharaListener.onClick(charaEntity)
        }
    }
}
