package sellavik.ailive.learn

import com.xwray.groupie.databinding.BindableItem
import sellavik.ailive.R
import sellavik.ailive.api.entity.LearnTopicEntity
import sellavik.ailive.databinding.ViewLearnTopicCardBinding

class LearnTopicBindableItem(val learnTopicEntity: LearnTopicEntity, val onClickLearnTopicListener: OnClickLearnTopicListener) : BindableItem<ViewLearnTopicCardBinding>() {

    override fun bind(viewBinding: ViewLearnTopicCardBinding, position: Int) {
        // A null field leaves the view's previous text, which a recycled card may still show.
        learnTopicEntity.topic?.let { viewBinding.learnTopicTitleTextView.text = it }
        learnTopicEntity.option?.let { viewBinding.learnTopicDescriptionTextView.text = "【話しかけ例】\n " + it}
        // For example, 20 is shown as "20pt".
        learnTopicEntity.point?.let { viewBinding.pointTextView.text = "${it}pt" }
        viewBinding.root.setOnClickListener {
            onClickLearnTopicListener.onClick(learnTopicEntity)
        }
    }

    override fun getLayout() = R.layout.view_learn_topic_card
}
