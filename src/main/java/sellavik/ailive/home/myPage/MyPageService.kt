/*
 * Requests the profile for a uid from the shared API client, subscribing on the io scheduler so
 * the call leaves the main thread.
 */
package sellavik.ailive.home.myPage

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.api.entity.MeListEntity

class MyPageService {
    fun getMe(uid: String): Single<MeListEntity> {
        return AiLiveApiClientManager.getApiClient().getMe(uid)
            .subscribeOn(Schedulers.io())
    }
}
