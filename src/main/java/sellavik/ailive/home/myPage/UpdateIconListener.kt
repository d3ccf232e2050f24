/*
 * Callback for a finished icon update; MyPageFragment refetches the profile when it fires.
 */
package sellavik.ailive.home.myPage

interface UpdateIconListener {
    fun onUpdated()
}
