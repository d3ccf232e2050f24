package sellavik.ailive.charaStatus

import com.xwray.groupie.databinding.BindableItem
import sellavik.ailive.R
import sellavik.ailive.api.entity.CharaStatusEntity
import sellavik.ailive.databinding.ViewStatusCardBinding

/**
 * One card per CharaStatusEntity. A null label leaves the card's text empty, so a recycled card
 * shows nothing of the item it held before.
 */
class CharaStatusBindableItem(val charaStatusEntity: CharaStatusEntity): BindableItem<ViewStatusCardBinding>() {

    override fun bind(viewBinding: ViewStatusCardBinding, position: Int) {
        viewBinding.statuTitleTextView.text = null
        viewBinding.statuDescriptionTextView.text = null
        charaStatusEntity.nameLabel?.also {
            viewBinding.statuTitleTextView.text = it
        }
        // A null valueLabel also skips the fallback. Only an empty label shows the raw value
        // instead.
        charaStatusEntity.valueLabel?.also {
            viewBinding.statuDescriptionTextView.text = it
            // fall back to the raw value when the label is empty
            if (it.isEmpty() && charaStatusEntity.value != null) {
                viewBinding.statuDescriptionTextView.text = charaStatusEntity.value
            }
        }
    }

    override fun getLayout(): Int = R.layout.view_status_card
}
