/*
 * Sends the uid and name to the API client's registerUser, subscribing on the IO scheduler to keep
 * network work off the main thread.
 */
package sellavik.ailive.setting

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import sellavik.ailive.api.AiLiveApiClientManager

class SettingNameService{
    //登録処理
    fun registerName(uid: String, username: String): Completable{
        return AiLiveApiClientManager.getApiClient().registerUser(uid, username)
            .subscribeOn(Schedulers.io())
    }
}
