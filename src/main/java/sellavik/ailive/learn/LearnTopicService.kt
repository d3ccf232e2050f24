/*
 * Fetches the learn topic list for a character from the API client, with the request subscribed on
 * RxJava's IO scheduler.
 */
package sellavik.ailive.learn

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.api.entity.LearnTopicListEntity

class LearnTopicService {
    fun getLearnTopicList(chara: String): Single<LearnTopicListEntity> {
        return AiLiveApiClientManager.getApiClient().getLearnTopics(chara).subscribeOn(Schedulers.io())
    }
}
