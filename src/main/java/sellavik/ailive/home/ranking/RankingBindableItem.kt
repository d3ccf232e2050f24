/*
 * Renders one ranking entry as a timeline card in a groupie list. bind copies each field of the
 * entry into its view, and getLayout names the card layout that the adapter inflates.
 */
package sellavik.ailive.home.ranking

import com.squareup.picasso.Picasso
import com.xwray.groupie.databinding.BindableItem
import sellavik.ailive.R
import sellavik.ailive.api.entity.RankEntity
import sellavik.ailive.databinding.ViewTimeLineCardBinding
import sellavik.ailive.util.AiLiveIconHelper

class RankingBindableItem(val rankEntity: RankEntity) : BindableItem<ViewTimeLineCardBinding>() {
    override fun bind(viewBinding: ViewTimeLineCardBinding, position: Int) {
        // A field is written only when it is non-null. A null field leaves whatever the view
        // already shows.
        rankEntity.rank?.also {
            viewBinding.timelineTitleTextView.text = "${it.toInt()} 位"
        }
        rankEntity.username?.also {
            viewBinding.timelineDescriptionTextView.text = "$it"
        }
        rankEntity.icon?.also {
            // fit waits until the image view has been measured, and centerInside scales the icon
            // so it lies wholly inside that view.
            Picasso.get()
                .load(AiLiveIconHelper.getIconResource(it))
                .fit()
                .centerInside()
                .into(viewBinding.timelineIconImageView)
        }
        rankEntity.exp?.also {
            viewBinding.timelineDateTextView.text = "exp: ${it}"
        }
    }

    override fun getLayout(): Int = R.layout.view_time_line_card
}
