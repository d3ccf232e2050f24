/*
 * Sends a user's new icon through the API client and moves subscription onto the IO scheduler;
 * callers choose where to observe the result.
 */
package sellavik.ailive.item

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import sellavik.ailive.api.AiLiveApiClientManager

class IconSelectService {
    /**
     * アイコン変更
     */
    fun updateIcon(uid: String, icon: String): Completable {
        return AiLiveApiClientManager
            .getApiClient()
            .updateIcon(uid, icon)
            .subscribeOn(Schedulers.io())
    }
}
