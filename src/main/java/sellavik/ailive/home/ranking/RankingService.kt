/*
 * Wraps the API client's ranking call. The returned Single subscribes on the io scheduler, and the
 * caller chooses the thread that observes it.
 */
package sellavik.ailive.home.ranking

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.api.entity.RankListEntity

class RankingService {

    fun getRanking(): Single<RankListEntity> {
        return AiLiveApiClientManager.getApiClient().getRanking()
            .subscribeOn(Schedulers.io())

    }
}
