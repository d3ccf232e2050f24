/*
 * Tests the name setup screen in its two uses: as the first screen for a signed-in user with no
 * record, and as rename from My page's settings. openAsNewUser follows MainActivity's redirect
 * into SettingNameActivity. enter types a name and taps done. stored reads the record back through
 * UserService.fetchUser, returning null when the lookup reports none and otherwise checking the
 * name against the server. The last test covers empty and blank names and an intent without the
 * expected extra.
 */
package sellavik.ailive

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.setting.SettingNameActivity
import sellavik.ailive.user.UserService

@RunWith(RobolectricTestRunner::class)
class SettingNameTest {
    /** Name setup as the start opens it for a signed-in user without a record. */
    private fun openAsNewUser(): SettingNameActivity {
        TestApp.start()
        FirebaseAuth.getInstance().signInAnonymously()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity finishes after its asynchronous record lookup has started name setup; that
        // started intent supplies the extras reused below.
        TestApp.waitUntil { main.isFinishing }
        return Robolectric.buildActivity(SettingNameActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun enter(activity: Activity, name: String) {
        activity.findViewById<EditText>(R.id.editText).setText(name)
        activity.findViewById<View>(R.id.doneButton).performClick()
    }

    /** The user's record as the app reads it back (null when there is none), checked against their name on the server. */
    private fun stored(uid: String): Pair<String, Int>? {
        var found: Boolean? = null
        // The first callback marks a found record and the second a missing one; the third is left
        // empty, and found stays null until one of the first two runs.
        UserService.fetchUser(uid, { found = true }, { found = false }, {})
        TestApp.waitUntil { found != null }
        if (found == false) return null
        // UserService.name is filled in by the fetch, so comparing it with getMe ties what the app
        // read to the server record.
        assertEquals(UserService.name, AiLiveApiClientManager.getApiClient().getMe(uid).blockingGet().me!!.userStatus!!.username)
        return UserService.name to UserService.point!!
    }

    @Test
    fun newUserIsRegisteredWith200Points() {
        val activity = openAsNewUser()
        enter(activity, "はなこ")
        TestApp.waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // A new user starts with 200 points.
        assertEquals("はなこ" to 200, stored(FirebaseAuth.getInstance().uid!!))
    }

    @Test
    fun renameFromMyPageChangesTheRecord() {
        val uid = TestApp.signIn("たろう", 500)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestApp.waitUntil { main.supportFragmentManager.findFragmentById(R.id.container) != null }
        main.findViewById<View>(R.id.navigation_mypage).performClick()
        TestApp.waitUntil { main.findViewById<View>(R.id.settingButton) != null }
        main.findViewById<View>(R.id.settingButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val activity = Robolectric.buildActivity(SettingNameActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Rename opens pre-filled with the current name.
        assertEquals("たろう", activity.findViewById<EditText>(R.id.editText).text.toString())
        enter(activity, "じろう")
        TestApp.waitUntil { activity.isFinishing }
        // A rename leaves the points as they were: 500 before and after.
        assertEquals("じろう" to 500, stored(uid))
    }

    @Test
    fun emptyOrBlankNameIsRefusedAndMissingExtraCloses() {
        val activity = openAsNewUser()
        enter(activity, "")
        // An empty name is caught in the app with a toast, and the done button stays enabled for
        // another try.
        assertEquals("名前を入力してください。", ShadowToast.getTextOfLatestToast())
        assertEquals(true, activity.findViewById<Button>(R.id.doneButton).isEnabled)

        // The app lets a blank name through; the server refuses it, and no record is added.
        enter(activity, " ")
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "登録処理に失敗しました。" }
        assertEquals(true, activity.findViewById<Button>(R.id.doneButton).isEnabled)
        // After the server refuses, the button is enabled again and the progress bar is INVISIBLE,
        // not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(null, stored(FirebaseAuth.getInstance().uid!!))

        // An intent with no extras: the screen shows an error toast and finishes at once.
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingNameActivity::class.java)
        val broken = Robolectric.buildActivity(SettingNameActivity::class.java, intent).setup().get()
        assertEquals("不明なエラーが発生しました。", ShadowToast.getTextOfLatestToast())
        assertEquals(true, broken.isFinishing)
    }
}
