/*
 * Fetches a character's status list as a Single subscribed on the IO scheduler, leaving callers to
 * choose the thread they observe on.
 */
package sellavik.ailive.charaStatus

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.api.entity.CharaStatusListEntity

class CharaStatusService {
    fun getStatus(chara: String): Single<CharaStatusListEntity> {
        return AiLiveApiClientManager.getApiClient().getCharaStatus(chara).subscribeOn(Schedulers.io())
    }
}
