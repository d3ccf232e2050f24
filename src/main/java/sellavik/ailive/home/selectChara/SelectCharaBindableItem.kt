/*
 * Renders one character as a selectable card. bind writes the status values, name, background
 * color and image into the binding, and it routes taps on the card to the given
 * OnClickCharaListener with this entity.
 */
package sellavik.ailive.home.selectChara

import android.graphics.Color
import com.xwray.groupie.databinding.BindableItem
import sellavik.ailive.R
import sellavik.ailive.api.entity.CharaEntity
import sellavik.ailive.databinding.ViewSelectCharaBinding

class SelectCharaBindableItem(
    val charaEntity: CharaEntity,
    val onClickCharaListener: OnClickCharaListener
): BindableItem<ViewSelectCharaBinding>() {

    override fun bind(viewBinding: ViewSelectCharaBinding, position: Int) {
        // Status entries are matched by name, and unknown names are ignored. If a name repeats,
        // the last entry wins, because each match overwrites the same view.
        charaEntity.status?.forEach { statusEntity ->
            when(statusEntity.name){
                "level" -> viewBinding.lvTextView.text = "Lv.${statusEntity.value}"
                "tone" -> viewBinding.toneTextView.text = "現在の口調:${statusEntity.valueLabel}"
                "exp" -> viewBinding.expTextView.text = "exp: ${statusEntity.value}"
            }
        }

        charaEntity.charaName?.also {
            viewBinding.charaNameTextView.text = it
        }

        charaEntity.color?.also {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, for
            // example one without a leading # or a known color name.
            viewBinding.parent.setBackgroundColor(Color.parseColor(it))
        }

        charaEntity.icon.also {
            // Only this one icon name sets an image. Any other name leaves the image that the
            // layout or an earlier bind put there.
            if (it == "droidchan_normal") {
                viewBinding.charaImage.setImageResource(R.drawable.droidchan_normal)
            }
        }

        // Each bind replaces the listener on the reused root view, so a tap always reports the
        // entity most recently bound.
        viewBinding.root.setOnClickListener {
            onClickCharaListener.onClick(charaEntity)
        }
    }

    override fun getLayout(): Int = R.layout.view_select_chara
}
