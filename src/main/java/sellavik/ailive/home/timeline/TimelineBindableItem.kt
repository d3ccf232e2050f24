package sellavik.ailive.home.timeline

import com.squareup.picasso.Picasso
import com.xwray.groupie.databinding.BindableItem

import sellavik.ailive.R
import sellavik.ailive.api.entity.TimelineEntity
import sellavik.ailive.databinding.ViewTimeLineCardBinding
import sellavik.ailive.util.AiLiveIconHelper

/**
 * Groupie item showing one timeline entry in the view_time_line_card layout.
 */
class TimelineBindableItem (val timelineEntity: TimelineEntity) :BindableItem<ViewTimeLineCardBinding>(){
    override fun bind(viewBinding: ViewTimeLineCardBinding, position: Int) {
        // A null text field empties its view, and a null icon clears the image, so a recycled card
        // keeps nothing of the entry it showed before.
        viewBinding.timelineTitleTextView.text = timelineEntity.title
        viewBinding.timelineDescriptionTextView.text = timelineEntity.description
        viewBinding.timelineIconImageView.setImageDrawable(null)
        timelineEntity.icon?.let{
            // The icon value is mapped to a local resource; fit() waits until the view is
            // measured, centerInside keeps aspect ratio.
            Picasso.get()
                .load(AiLiveIconHelper.getIconResource(it))
                .fit()
                .centerInside()
                .into(viewBinding.timelineIconImageView)
        }
        viewBinding.timelineDateTextView.text = timelineEntity.date
    }

    override fun getLayout(): Int {
        return R.layout.view_time_line_card
    }
}
