/*
 * Groupie item for the right balloon that binds a comment's text, sender name and icon, then
 * forwards a tap on the row to the listener with the comment entity.
 */
package sellavik.ailive.live

import com.squareup.picasso.Picasso
import com.xwray.groupie.databinding.BindableItem
import sellavik.ailive.R
import sellavik.ailive.api.entity.CommentEntity
import sellavik.ailive.databinding.ViewLiveCommentRightBalloonBinding
import sellavik.ailive.util.AiLiveIconHelper

class LiveRightCommentBindableItem(
    private val commentEntity: CommentEntity,
    val onClickCommentListener: OnClickCommentListener
) : BindableItem<ViewLiveCommentRightBalloonBinding>() {
    override fun bind(viewBinding: ViewLiveCommentRightBalloonBinding, position: Int) {
        commentEntity.comment?.let {
            viewBinding.rightBalloonCommentTextView.text = it
        }
        commentEntity.icon?.let {
            // An icon string containing "http" anywhere is loaded by Picasso as a URL; any other
            // string is treated as a key and turned into a resource by
            // AiLiveIconHelper.getIconResource.
            when {
                it.contains("http") -> {
                    Picasso.get().load(it).fit().centerInside().into(viewBinding.rightBalloonIconImageView)
                }
                else -> {
                    Picasso.get().load(AiLiveIconHelper.getIconResource(it)).fit().centerInside().into(viewBinding.rightBalloonIconImageView)
                }
            }
        }
        // A null icon falls back to the "chara_person" key, so every path loads some image, each
        // fitted and centered inside the view.
        if (commentEntity.icon == null) {
            Picasso.get().load(AiLiveIconHelper.getIconResource("chara_person")).fit().centerInside().into(viewBinding.rightBalloonIconImageView)
        }
        // As with the comment text, a null name keeps whatever text the view already had.
        commentEntity.name?.let {
            viewBinding.liveCommentRightNameTextView.text = it
        }
        viewBinding.root.setOnClickListener {
            onClickCommentListener.onClick(commentEntity)
        }
    }

    override fun getLayout(): Int = R.layout.view_live_comment_right_balloon
}
