/*
 * Fetches the character list from the API client, subscribing on the IO scheduler so the network
 * call runs off the calling thread.
 */
package sellavik.ailive.directMessage

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.api.entity.CharaListEntity

class DirectMessageListService {
    fun getCharaList(): Single<CharaListEntity> {
        return AiLiveApiClientManager.getApiClient()
            .getCharaList()
            .subscribeOn(Schedulers.io())
    }
}
