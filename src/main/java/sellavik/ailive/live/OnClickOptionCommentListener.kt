/*
 * Callback that receives the option text of a tapped option row.
 */
package sellavik.ailive.live

interface OnClickOptionCommentListener {
    fun onClick(optionComment: String)
}
