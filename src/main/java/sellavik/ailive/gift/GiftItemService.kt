/*
 * Fetches the gift list for a character from the API client, subscribing on the IO scheduler so
 * callers choose their own observe thread.
 */
package sellavik.ailive.gift

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.api.entity.GiftItemListEntity

class GiftItemService {
    fun getGiftItems(chara: String): Single<GiftItemListEntity>{
        return AiLiveApiClientManager.getApiClient().getGiftItems(chara)
            .subscribeOn(Schedulers.io())
    }
}
