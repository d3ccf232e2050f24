/*
 * Groupie item that shows a comment's text in the left balloon layout and reports a tap anywhere
 * on the row to the given listener, passing the whole comment entity.
 */
package sellavik.ailive.live

import com.xwray.groupie.databinding.BindableItem
import sellavik.ailive.R
import sellavik.ailive.api.entity.CommentEntity
import sellavik.ailive.databinding.ViewLiveCommentLeftBalloonBinding

class LiveLeftCommentBindableItem(
    val commentEntity: CommentEntity,
    val onClickCommentListener: OnClickCommentListener
) : BindableItem<ViewLiveCommentLeftBalloonBinding>() {
    override fun bind(viewBinding: ViewLiveCommentLeftBalloonBinding, position: Int) {
        // A null comment leaves the text view untouched, so a reused row keeps the text it had
        // before.
        commentEntity.comment?.let {
            viewBinding.leftBalloonCommentTextView.text = it
        }
        viewBinding.root.setOnClickListener {
            onClickCommentListener.onClick(commentEntity)
        }
    }

    override fun getLayout(): Int = R.layout.view_live_comment_left_balloon
}
