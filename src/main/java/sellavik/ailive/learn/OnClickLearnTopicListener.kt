/*
 * Callback that receives the learn topic entity a user picked.
 */
package sellavik.ailive.learn

import sellavik.ailive.api.entity.LearnTopicEntity

interface OnClickLearnTopicListener {
    fun onClick(learnTopicEntity: LearnTopicEntity)
}
