/*
 * Checks the ranking and timeline tabs against the test API, and that list tabs keep their
 * progress bar up when the API cannot be reached. The ranking test sets the icon through the API
 * first and reads the expected rank from the same ranking endpoint. It then scrolls to the last
 * row and waits for its icon to load. The timeline test reads the newest join entry. The failure
 * test points the endpoint system property at a loopback port with no server and restores the test
 * server URL in finally.
 */
package sellavik.ailive

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import sellavik.ailive.api.AiLiveApiClientManager

@RunWith(RobolectricTestRunner::class)
class RankingTimelineTest {
    /**
     * The same API client the app uses, here for setting up data and reading expected values.
     */
    private val api = AiLiveApiClientManager.getApiClient()

    @Test
    fun rankingTabListsRankNameIconAndExp() {
        val uid = TestApp.signIn("ランク太郎")
        api.updateIcon(uid, "chara_kappa").blockingAwait()
        // A new user has the least exp and is listed last.
        val expected = api.getRanking().blockingGet().ranking!!.last()
        val (main, page) = openTab(R.id.navigation_ranking)
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        TestApp.waitUntil { list.adapter!!.itemCount > 1 }
        val last = list.adapter!!.itemCount - 1
        // In a long list the last row is off screen; scrolling binds it so its view holder can be
        // found.
        list.scrollToPosition(last)
        TestApp.waitUntil { list.findViewHolderForAdapterPosition(last)?.itemView?.findViewById<ImageView>(R.id.timeline_icon_image_view)?.drawable != null }
        val row = list.findViewHolderForAdapterPosition(last)!!.itemView
        assertEquals("ランキング", main.supportActionBar!!.title)
        assertEquals("${expected.rank} 位", row.text(R.id.timeline_title_text_view))
        assertEquals("ランク太郎", row.text(R.id.timeline_description_text_view))
        assertEquals("exp: 0", row.text(R.id.timeline_date_text_view))
        assertEquals("drawable/chara_kappa", row.findViewById<ImageView>(R.id.timeline_icon_image_view).shown())
    }

    @Test
    fun timelineTabListsTitleDescriptionIconAndDate() {
        TestApp.signIn("タイム花子")
        val (main, page) = openTab(R.id.navigation_timeline)
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        TestApp.waitUntil { list.getChildAt(0)?.findViewById<ImageView>(R.id.timeline_icon_image_view)?.drawable != null }
        val row = list.getChildAt(0)
        assertEquals("タイムライン", main.supportActionBar!!.title)
        assertEquals("タイム花子さんが参加しました", row.text(R.id.timeline_title_text_view))
        assertEquals("AiLiveへようこそ！", row.text(R.id.timeline_description_text_view))
        // The date is year/month/day hour:minute; only its shape is checked, since the join time
        // differs on every run.
        assertTrue(Regex("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d").matches(row.text(R.id.timeline_date_text_view)))
        assertEquals("drawable/chara_person", row.findViewById<ImageView>(R.id.timeline_icon_image_view).shown())
    }

    @Test
    fun listTabsKeepTheirProgressWhenTheApiFails() {
        TestApp.signIn()
        System.setProperty("ailive.api.endpoint", "http://127.0.0.1:1")
        try {
            for (tab in listOf(R.id.navigation_ranking, R.id.navigation_timeline, R.id.navigation_direct_mewssage)) {
                // Debug logs are counted before the tab opens so only new failures count: two,
                // because the Live tab, shown first, fails as well.
                val logged = ShadowLog.getLogsForTag("Debug").size
                val (_, page) = openTab(tab)
                // The Live tab's failure is logged too.
                TestApp.waitUntil { ShadowLog.getLogsForTag("Debug").size >= logged + 2 }
                // A failed load leaves the progress bar visible rather than hiding it.
                assertEquals(View.VISIBLE, page.findViewById<ProgressBar>(R.id.progressBar).visibility)
            }
        } finally {
            System.setProperty("ailive.api.endpoint", TestApp.server.url)
        }
    }
}
