/*
 * Groupie item that shows one option string in the option balloon layout; a tap anywhere on the
 * row hands that same string back to the listener.
 */
package sellavik.ailive.live

import com.xwray.groupie.databinding.BindableItem
import sellavik.ailive.R
import sellavik.ailive.databinding.ViewLiveOptionBalloonBinding

class LiveOptionCommentBindableItem(
    val option: String,
    val onClickOptionCommentListener: OnClickOptionCommentListener
) : BindableItem<ViewLiveOptionBalloonBinding>() {
    override fun bind(viewBinding: ViewLiveOptionBalloonBinding, position: Int) {
        viewBinding.optionBalloonCommentTextView.text = option
        viewBinding.root.setOnClickListener {
            onClickOptionCommentListener.onClick(option)
        }
    }

    override fun getLayout(): Int = R.layout.view_live_option_balloon
}
