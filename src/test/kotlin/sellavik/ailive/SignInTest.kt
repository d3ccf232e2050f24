/*
 * Tests SignInActivity as reached from a signed-out MainActivity. Anonymous sign-in routes to name
 * setup or to main, depending on whether a Firestore user record exists. The failure paths give
 * the buttons back and show a toast. open starts the app fresh, signs out and builds the sign-in
 * screen from MainActivity's started intent. next waits for the screen to finish and returns the
 * class it started. Firestore's unreachable flag and signing out mid-flow force the failures.
 */
package sellavik.ailive

import android.app.Activity
import android.view.View
import android.widget.Button
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sellavik.ailive.setting.SettingNameActivity
import sellavik.ailive.signin.SignInActivity
import sellavik.ailive.user.User

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /** Sign-in as a signed-out start opens it. */
    private fun open(): SignInActivity {
        TestApp.start()
        FirebaseAuth.getInstance().signOut()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return Robolectric.buildActivity(SignInActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun next(activity: Activity): String {
        TestApp.waitUntil { activity.isFinishing }
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    @Test
    fun anonymousSignInSendsNewUserToNameSetupAndKnownUserToMain() {
        val activity = open()
        activity.findViewById<View>(R.id.noUseSigninButton).performClick()
        // The first anonymous user has no record, so it is sent to name setup.
        assertEquals(SettingNameActivity::class.java.name, next(activity))

        // A known uid: its record is there by the time the lookup runs.
        val again = open()
        again.findViewById<View>(R.id.noUseSigninButton).performClick()
        // The record carries this uid, so the lookup finds it and main is opened.
        FirebaseFirestore.getInstance().collection("users").add(User("既知", 200, FirebaseAuth.getInstance().uid!!))
        assertEquals(MainActivity::class.java.name, next(again))
    }

    @Test
    fun anonymousSignInWithoutUidGivesButtonsBack() {
        val activity = open()
        activity.findViewById<View>(R.id.noUseSigninButton).performClick()
        // Signing out right after the click leaves no uid when sign-in completes, which leads to
        // the network failure toast.
        FirebaseAuth.getInstance().signOut()
        // The anonymous button being enabled again marks the end of the failed attempt.
        TestApp.waitUntil { activity.findViewById<Button>(R.id.noUseSigninButton).isEnabled }
        assertEquals("通信に失敗しました。ネットワーク環境をお確かめの上、再度お試しください。", ShadowToast.getTextOfLatestToast())
        assertEquals(true, activity.findViewById<Button>(R.id.googleSigninButton).isEnabled)
    }

    @Test
    fun failingUserLookupGivesButtonsBack() {
        val activity = open()
        // Makes the user lookup fail; the flag is cleared in finally so other tests reach
        // Firestore normally.
        FirebaseFirestore.getInstance().unreachable = true
        try {
            activity.findViewById<View>(R.id.noUseSigninButton).performClick()
            TestApp.waitUntil { activity.findViewById<Button>(R.id.noUseSigninButton).isEnabled }
            assertEquals("サインインに失敗しました。", ShadowToast.getTextOfLatestToast())
            // The screen stays open so the user can retry.
            assertEquals(false, activity.isFinishing)
        } finally {
            FirebaseFirestore.getInstance().unreachable = false
        }
    }

    @Test
    fun googleSignInFailureGivesButtonsBack() {
        val activity = open()
        activity.findViewById<View>(R.id.googleSigninButton).performClick()
        // Tapping Google sign-in disables the anonymous button as well, so neither sign-in can
        // start while one runs.
        assertEquals(false, activity.findViewById<Button>(R.id.noUseSigninButton).isEnabled)
        // Google's own sign-in screen answers; without Play services here it fails.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SignInHubActivity::class.java.name, started.intent.component!!.className)
        val hub = Robolectric.buildActivity(SignInHubActivity::class.java, started.intent).setup().get()
        // The hub's result code and intent are fed back as the activity result that the sign-in
        // screen handles.
        shadowOf(activity).receiveResult(started.intent, shadowOf(hub).resultCode, shadowOf(hub).resultIntent)
        assertEquals("サインインに失敗しました。", ShadowToast.getTextOfLatestToast())
        assertEquals(true, activity.findViewById<Button>(R.id.googleSigninButton).isEnabled)
    }
}
