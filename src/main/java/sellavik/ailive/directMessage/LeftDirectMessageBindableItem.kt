/*
 * Renders a message in the left-hand balloon. bind shows the entity's question text and uses
 * Picasso to load an icon taken from the entity's room value.
 */
package sellavik.ailive.directMessage

import com.squareup.picasso.Picasso
import com.xwray.groupie.databinding.BindableItem

import sellavik.ailive.R
import sellavik.ailive.api.entity.DirectMessageEntity
import sellavik.ailive.databinding.ViewMessageLeftBalloonBinding
import sellavik.ailive.util.AiLiveIconHelper

class LeftDirectMessageBindableItem(
    val directMessageEntity: DirectMessageEntity
) : BindableItem<ViewMessageLeftBalloonBinding>() {

    override fun getLayout(): Int = R.layout.view_message_left_balloon

    override fun bind(viewBinding: ViewMessageLeftBalloonBinding, position: Int) {
        // A null question leaves the text view unchanged.
        directMessageEntity.question?.let {
            viewBinding.leftBalloonCommentTextView.text = it
        }

        // The room value doubles as the icon: a URL or a bundled icon name
        directMessageEntity.room?.let {

            // Values that contain http anywhere are treated as URLs, and all others go through
            // AiLiveIconHelper.getIconResource. A null room leaves the image view unchanged.
            if (it.contains("http")) {
                Picasso.get()
                    .load(it)
                    .fit()
                    .centerInside()
                    .into(viewBinding.leftBalloonIconImageView)
            } else {
                Picasso.get()
                    .load(AiLiveIconHelper.getIconResource(it))
                    .fit()
                    .centerInside()
                    .into(viewBinding.leftBalloonIconImageView)
            }
        }
    }
}
