/*
 * Renders a message in the right-hand balloon. bind shows the entity's answer text and uses
 * Picasso to load the entity's icon field. The left balloon reads question and room instead.
 */
package sellavik.ailive.directMessage

import com.squareup.picasso.Picasso
import com.xwray.groupie.databinding.BindableItem

import sellavik.ailive.R
import sellavik.ailive.api.entity.DirectMessageEntity
import sellavik.ailive.databinding.ViewMessageRightBalloonBinding
import sellavik.ailive.util.AiLiveIconHelper

class RightDirectMessageBindableItem(
    val directMessageEntity: DirectMessageEntity
) : BindableItem<ViewMessageRightBalloonBinding>() {

    override fun getLayout(): Int = R.layout.view_message_right_balloon

    override fun bind(viewBinding: ViewMessageRightBalloonBinding, position: Int) {
        // A null answer leaves the text view unchanged.
        directMessageEntity.answer?.let {
            viewBinding.rightBalloonCommentTextView.text = it
        }

        // Remote icons are loaded by URL, bundled ones by resource name
        directMessageEntity.icon?.let {

            // Any value that contains http, such as an https address, is loaded as a URL. A null
            // icon leaves the image view unchanged.
            if (it.contains("http")) {
                Picasso.get()
                    .load(it)
                    .fit()
                    .centerInside()
                    .into(viewBinding.rightBalloonIconImageView)
            } else {
                Picasso.get()
                    .load(AiLiveIconHelper.getIconResource(it))
                    .fit()
                    .centerInside()
                    .into(viewBinding.rightBalloonIconImageView)
            }
        }
    }
}
