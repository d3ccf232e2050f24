/*
 * Callback that receives the comment entity of a tapped row.
 */
package sellavik.ailive.live

import sellavik.ailive.api.entity.CommentEntity

interface OnClickCommentListener {
    fun onClick(commentEntity: CommentEntity)
}
