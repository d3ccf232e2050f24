/*
 * Exercises My page inside MainActivity: the profile and timeline, the review prompt tied to the
 * point total, the settings menu's three choices, and the icon dialog, also across activity
 * re-creation. Each test signs in through TestApp with a name and point total, opens the tab and
 * waits for the asynchronous loads before asserting. The 700-point and 600-point tests bracket the
 * review threshold. One test checks that a profile request still running when the tab is left
 * reports no error to RxJava's global handler.
 */
package sellavik.ailive

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.StubStore
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sellavik.ailive.home.myPage.MyPageFragment
import sellavik.ailive.item.IconSelectDialogFragment
import sellavik.ailive.pointCharge.PointChargeDialogFragment
import sellavik.ailive.setting.SettingNameActivity

@RunWith(RobolectricTestRunner::class)
class MyPageTest {
    @Test
    fun myPageShowsTheUserAndPromptsForAReviewOnce() {
        // 700 points is above the level that the 600-point test shows is not enough, so the review
        // dialog appears once the profile loads.
        TestApp.signIn("マイ", 700)
        val (main, page) = openTab(R.id.navigation_mypage)
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        // Both the timeline rows and the icon drawable load asynchronously; asserting before both
        // arrive would read empty views.
        TestApp.waitUntil { list.childCount > 0 && page.findViewById<ImageView>(R.id.user_icon_image_view).drawable != null }
        assertEquals("マイページ", main.supportActionBar!!.title)
        assertEquals("マイ", page.text(R.id.user_name_text_view))
        assertEquals("700", page.text(R.id.point_text_view))
        assertEquals("exp:0", page.text(R.id.exp_text_view))
        assertEquals("drawable/chara_person", page.findViewById<ImageView>(R.id.user_icon_image_view).shown())
        assertEquals("マイさんが参加しました", list.getChildAt(0).text(R.id.timeline_title_text_view))
        // getLatestDialog returns the most recent dialog shown, which here is the review prompt
        // raised by the profile load.
        val review = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("AIキャラの成長やアプリの改善の励みになります", review.findViewById<TextView>(android.R.id.message)!!.text)
        review.dismiss()

        // Opening the tab again reloads the profile; the latest dialog still being the same object
        // proves no second prompt was shown.
        val (_, again) = openTab(R.id.navigation_mypage)
        TestApp.waitUntil { again.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0 }
        assertTrue(ShadowDialog.getLatestDialog() === review)
    }

    /** A profile still loading when the user leaves My page is dropped, above 600 points too, where it would check for the review prompt. */
    @Test
    fun leavingMyPageDropsTheProfileStillLoading() {
        val errors = mutableListOf<Throwable>()
        // Errors that reach RxJava's global handler, such as ones with no subscriber left to
        // receive them, are collected here instead of being thrown; reset in finally restores the
        // default handler for other tests.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            TestApp.signIn("はなれる", 700)
            val (main, page) = openTab(R.id.navigation_mypage)
            TestApp.waitUntil { page.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0 }
            (main.supportFragmentManager.findFragmentById(R.id.container) as MyPageFragment).fetchMe()
            // Switching to the ranking tab while that fetch is in flight removes My page, so the
            // response arrives after the fragment is gone.
            main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_ranking
            main.supportFragmentManager.executePendingTransactions()
            // One wall-clock second gives the pending response time to arrive and, if it were not
            // dropped, to fail into the handler above.
            val end = System.currentTimeMillis() + 1000
            TestApp.waitUntil { System.currentTimeMillis() > end }
            assertEquals(listOf<Throwable>(), errors)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun sixHundredPointsDoNotPromptForAReview() {
        // Exactly 600 points yields no review dialog, so the prompt needs more than 600.
        TestApp.signIn("ろっぴゃく", 600)
        val (_, page) = openTab(R.id.navigation_mypage)
        TestApp.waitUntil { page.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0 }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun settingsMenuOpensPointChargeIconChangeAndRename() {
        // Clears the billing stub so products or purchases set by other tests do not reach the
        // charge dialog.
        StubStore.reset()
        TestApp.signIn()
        val (main, page) = openTab(R.id.navigation_mypage)
        val fm = main.supportFragmentManager
        // Settings menu positions: 0 is rename, 1 point charge and 2 icon change, as the fragment
        // tags and the started activity below show.
        chooseSetting(page, 1)
        TestApp.waitUntil { fm.findFragmentByTag("Point Change") is PointChargeDialogFragment }
        (fm.findFragmentByTag("Point Change") as DialogFragment).dismiss()
        chooseSetting(page, 2)
        TestApp.waitUntil { fm.findFragmentByTag("Icon Change") is IconSelectDialogFragment }
        (fm.findFragmentByTag("Icon Change") as DialogFragment).dismiss()
        chooseSetting(page, 0)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(SettingNameActivity::class.java.name, started.component!!.className)
        // The default of true means a missing extra fails the check, so the rename screen must be
        // given an explicit false.
        assertEquals(false, started.getBooleanExtra(SettingNameActivity.KEY_IS_NEW_USER, true))
        assertTrue(main.isFinishing)
    }

    @Test
    fun iconDialogShowsElevenIconsAndTheTappedOneBecomesTheUsersIcon() {
        TestApp.signIn()
        val (main, page) = openTab(R.id.navigation_mypage)
        val icon = page.findViewById<ImageView>(R.id.user_icon_image_view)
        // Waiting for the person icon first makes the later change to the penguin icon an observed
        // transition rather than an initial state.
        TestApp.waitUntil { icon.shown() == "drawable/chara_person" }
        chooseSetting(page, 2)
        TestApp.waitUntil { main.supportFragmentManager.findFragmentByTag("Icon Change")?.view != null }
        val icons = main.supportFragmentManager.findFragmentByTag("Icon Change")!!.requireView()
            .findViewById<RecyclerView>(R.id.item_recycler_view)
        TestApp.waitUntil { icons.childCount > 1 }
        // The dialog offers eleven icons; tapping the second row, the penguin, closes the dialog
        // and updates the page icon.
        assertEquals(11, icons.adapter!!.itemCount)
        assertEquals("ぺんぎん", icons.getChildAt(1).text(R.id.timeline_title_text_view))
        icons.getChildAt(1).performClick()
        TestApp.waitUntil { main.supportFragmentManager.findFragmentByTag("Icon Change") == null && icon.shown() == "drawable/chara_pengin" }
    }

    /** The icon dialog, shown when the screen is re-created (a rotation, say), still changes the icon. */
    @Test
    fun iconDialogOutlivesTheScreenBeingRecreated() {
        val uid = TestApp.signIn()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val (before, page) = openTab(R.id.navigation_mypage, screen)
        chooseSetting(page, 2)
        // The dialog is looked up before recreate, so it is already showing when the activity is
        // torn down and restored.
        before.dialogView("Icon Change")
        val main = screen.recreate().get()
        val icons = main.dialogView("Icon Change").findViewById<RecyclerView>(R.id.item_recycler_view)
        icons.itemViewAt(0).performClick()
        TestApp.waitUntil { main.supportFragmentManager.findFragmentByTag("Icon Change") == null }
        // Tapping the first icon, kappa, is checked on the server's stored record, so the tap must
        // have reached the API from the restored dialog.
        TestApp.waitUntil { api.getMe(uid).blockingGet().me?.userStatus?.icon == "chara_kappa" }
    }
}
