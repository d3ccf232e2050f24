/*
 * Wraps the API client's live endpoints in RxJava types and subscribes each one on the IO
 * scheduler, so callers only choose where to observe. The log read returns a Single of the comment
 * list; the three posts return a Completable that only signals completion or error.
 */
package sellavik.ailive.live

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.api.entity.CommentListEntity

class LiveService {
    fun getLog(chara: String, offset: Int): Single<CommentListEntity> {
        // The API call takes offset first and chara second, the reverse of this method's
        // parameters.
        return AiLiveApiClientManager.getApiClient().getLog(offset, chara).subscribeOn(Schedulers.io())
    }

    fun postComment(uid: String, comment: String, username: String, chara: String, option: String): Completable {
        return AiLiveApiClientManager.getApiClient().postLiveComment(
            uid,
            comment,
            username,
            chara,
            option).subscribeOn(Schedulers.io())
    }

    fun postGiftItem(id: Int, uid: String, title: String, username: String, stateName: String, stateValue: String, chara: String): Completable {
        // The literal 5 is always sent. chara is passed by name.
        return AiLiveApiClientManager.getApiClient().postItem(id, uid, title, username, stateName, stateValue, 5, chara = chara)
            .subscribeOn(Schedulers.io())
    }

    fun postLearnTopic(uid: String, topic: String, answer: String, option: String, username: String, chara: String): Completable {
        return AiLiveApiClientManager.getApiClient().postLearnTopic(uid, topic, answer, option, username, chara).subscribeOn(Schedulers.io())
    }

}
