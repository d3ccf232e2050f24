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
        // Each field is written only when non-null; a null field leaves that view as it was.
        timelineEntity.title?.let{
            viewBinding.timelineTitleTextView.text = it
        }
        timelineEntity.description?.let {
            viewBinding.timelineDescriptionTextView.text = it
        }
        timelineEntity.icon?.let{
            // The icon value is mapped to a local resource; fit() waits until the view is
            // measured, centerInside keeps aspect ratio.
            Picasso.get()
                .load(AiLiveIconHelper.getIconResource(it))
                .fit()
                .centerInside()
                .into(viewBinding.timelineIconImageView)
        }
        timelineEntity.date?.let{
            viewBinding.timelineDateTextView.text = it
        }
    }

    override fun getLayout(): Int {
        return R.layout.view_time_line_card
    }
}
