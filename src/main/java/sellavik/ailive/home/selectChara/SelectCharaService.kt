/*
 * Wraps the API client's character list call. The returned Single subscribes on the io scheduler,
 * and the caller picks the observing thread.
 */
package sellavik.ailive.home.selectChara

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.api.entity.CharaListEntity

class SelectCharaService {
   fun getCharaList(): Single<CharaListEntity> {
      return AiLiveApiClientManager.getApiClient().getCharaList()
         .subscribeOn(Schedulers.io())
   }
}
