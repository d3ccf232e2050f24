/*
 * Binds one RankEntity into a timeline card row: rank as "N 位", username as description, icon
 * through AiLiveIconHelper and exp as "exp: N". Each field is written only when non-null, so a
 * null field leaves that view as it was.
 */
package sellavik.ailive.home.myPage

import com.xwray.groupie.databinding.BindableItem

import sellavik.ailive.R
import sellavik.ailive.api.entity.RankEntity
import sellavik.ailive.databinding.ViewTimeLineCardBinding
import sellavik.ailive.util.AiLiveIconHelper

class MyPageBindableItem(val rankEntity: RankEntity) : BindableItem<ViewTimeLineCardBinding>() {
    override fun getLayout(): Int = R.layout.view_time_line_card

    override fun bind(viewBinding: ViewTimeLineCardBinding, position: Int) {
        rankEntity.rank?.let { viewBinding.timelineTitleTextView.text ="$it 位" }
        rankEntity.username?.let { viewBinding.timelineDescriptionTextView.text = it }
        rankEntity.icon?.let { viewBinding.timelineIconImageView.setImageResource(AiLiveIconHelper.getIconResource(it)) }
        rankEntity.exp?.let { viewBinding.timelineDateTextView.text ="exp: $it" }
    }
}
