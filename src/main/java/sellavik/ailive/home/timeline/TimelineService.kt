/*
 * Requests the timeline from the client AiLiveApiClientManager returns and subscribes on the IO
 * scheduler, leaving callers to choose the observing thread.
 */
package sellavik.ailive.home.timeline

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.api.entity.TimelineListEntity

class TimelineService {

    /**
     * 新着タイムライン取得
     */
    fun getTimeline(): Single<TimelineListEntity>{
        return AiLiveApiClientManager.getApiClient()
            .getTimeline()
            .subscribeOn(Schedulers.io())
    }
}
