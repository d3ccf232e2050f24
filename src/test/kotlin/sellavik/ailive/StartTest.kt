package sellavik.ailive

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sellavik.ailive.home.selectChara.SelectLiveFragment
import sellavik.ailive.setting.SettingNameActivity
import sellavik.ailive.signin.SignInActivity
import sellavik.ailive.user.UserService
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun signedOutUserIsSentToSignIn() {
        TestApp.start()
        FirebaseAuth.getInstance().signOut()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(SignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun userWithRecordGetsLiveTab() {
        TestApp.signIn()
        val activity = launchLive()
        // backProgressBar is GONE once the record lookup has finished and the Live tab shows.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.backProgressBar).visibility)
        assertEquals("Live", activity.supportActionBar!!.title)
    }

    @Test
    fun userWithoutRecordGoesToNameSetupAsNew() {
        TestApp.start()
        FirebaseAuth.getInstance().signInAnonymously()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The record lookup is asynchronous; MainActivity finishes only after it has started name
        // setup.
        TestApp.waitUntil { activity.isFinishing }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SettingNameActivity::class.java.name, next.component!!.className)
        // The default of false means only an explicit true extra passes.
        assertEquals(true, next.getBooleanExtra(SettingNameActivity.KEY_IS_NEW_USER, false))
    }

    @Test
    fun failingLookupShowsErrorAndCloses() {
        TestApp.signIn()
        // Forces the record lookup to fail; cleared in finally so later tests reach Firestore.
        FirebaseFirestore.getInstance().unreachable = true
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            TestApp.waitUntil { activity.isFinishing }
            assertEquals("不明なエラーが発生しました。", ShadowToast.getTextOfLatestToast())
        } finally {
            FirebaseFirestore.getInstance().unreachable = false
        }
    }

    @Test
    fun navigationShowsEachTabWithItsTitle() {
        TestApp.signIn()
        val activity = launchLive()
        // Live comes last, so the loop also checks switching back to the tab shown at start.
        val tabs = mapOf(R.id.navigation_ranking to "ランキング", R.id.navigation_direct_mewssage to "ダイレクトメッセージ",
            R.id.navigation_timeline to "タイムライン", R.id.navigation_mypage to "マイページ", R.id.navigation_live to "Live")
        for ((id, title) in tabs) {
            activity.findViewById<View>(R.id.nav_view).findViewById<View>(id).performClick()
            // Each title is awaited rather than asserted at once, since the tab switch may
            // complete after the click returns.
            TestApp.waitUntil { activity.supportActionBar!!.title == title }
        }
    }

    /** A new user opens the link, signs in, picks a name; the Live tab then adds 1000 pt, and only once. */
    @Test
    fun yoyakuLinkGrantsPointsOnceAfterSignUp() {
        TestApp.start()
        FirebaseAuth.getInstance().signOut()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("ailive://yoyaku_top10"))
        // The link is given only to this first MainActivity; the points are granted later, in the
        // MainActivity that name setup starts.
        val main = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        signIn.findViewById<View>(R.id.noUseSigninButton).performClick()
        TestApp.waitUntil { signIn.isFinishing }
        val setting = Robolectric.buildActivity(SettingNameActivity::class.java, shadowOf(signIn).nextStartedActivity).setup().get()
        setting.findViewById<EditText>(R.id.editText).setText("よやく")
        setting.findViewById<View>(R.id.doneButton).performClick()
        TestApp.waitUntil { setting.isFinishing }
        launchLive(shadowOf(setting).nextStartedActivity)
        // 200 starting points plus the 1000-point bonus gives 1200.
        TestApp.waitUntil { UserService.point == 1200 }
        assertEquals("予約トップ10の特典を付与しました！", ShadowToast.getTextOfLatestToast())

        // Opening the link again for the same user must add nothing; one second of main-looper
        // time lets any grant run before the check.
        launchLive(link)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1200, UserService.point)
    }

    private fun launchLive(intent: Intent? = null): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // SelectLiveFragment in the container marks the Live tab as loaded, which requires the
        // record lookup to have succeeded.
        TestApp.waitUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is SelectLiveFragment }
        return activity
    }
}
