/*
 * Binds one LearnTopicEntity into a Groupie card that shows the topic, example phrasing and point
 * cost. A tap passes the whole entity to the listener.
 */
package sellavik.ailive.learn

import com.xwray.groupie.databinding.BindableItem
import sellavik.ailive.R
import sellavik.ailive.api.entity.LearnTopicEntity
import sellavik.ailive.databinding.ViewLearnTopicCardBinding

class LearnTopicBindableItem(val learnTopicEntity: LearnTopicEntity, val onClickLearnTopicListener: OnClickLearnTopicListener) : BindableItem<ViewLearnTopicCardBinding>() {

    override fun bind(viewBinding: ViewLearnTopicCardBinding, position: Int) {
        // A null field empties its view, so a recycled card keeps nothing of the topic before.
        viewBinding.learnTopicTitleTextView.text = learnTopicEntity.topic
        // A non-null option is shown under a fixed label: option "hello" shows 【話しかけ例】, a line
        // break, a space, then hello.
        viewBinding.learnTopicDescriptionTextView.text = learnTopicEntity.option?.let { "【話しかけ例】\n " + it}
        // A point value of 20 shows as "20pt".
        viewBinding.pointTextView.text = learnTopicEntity.point?.let { "${it}pt" }
        viewBinding.root.setOnClickListener {
            onClickLearnTopicListener.onClick(learnTopicEntity)
        }
    }

    override fun getLayout() = R.layout.view_learn_topic_card
}
