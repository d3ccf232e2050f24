/*
 * Wraps two direct-message API calls: fetching the conversation for a uid and character, and
 * posting a message, which signals only completion or error. Both calls subscribe on the IO
 * scheduler, and callers choose where to observe.
 */
package sellavik.ailive.directMessage

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.api.entity.DirectMessageListEntity

class DirectMessageService {
    fun getDirectMessages(uid: String, chara: String): Single<DirectMessageListEntity> {
        return AiLiveApiClientManager.getApiClient()
            .getDirectMessages(uid, chara)
            .subscribeOn(Schedulers.io())
    }

    fun postMessage(uid: String, username: String, comment: String, chara: String, option: String): Completable{
        return AiLiveApiClientManager.getApiClient()
            .postMessage(uid, username, comment, chara, option)
            .subscribeOn(Schedulers.io())
    }
}
