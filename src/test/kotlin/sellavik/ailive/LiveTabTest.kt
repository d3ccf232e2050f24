/*
 * Drives the Live tab of MainActivity under Robolectric against the test API. It signs in, waits
 * for the character list, checks the first card's image, then checks the second card's texts and
 * background against the chara status the server returns. It then clicks cards and reads the
 * intents the activity started: an enabled card starts LiveActivity with the character name, and a
 * disabled one starts an ACTION_VIEW intent for a URL.
 */
package sellavik.ailive

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.live.LiveActivity

@RunWith(RobolectricTestRunner::class)
class LiveTabTest {
    /** the cards show get_chara_list; an enabled one opens its live, a disabled one its URL. */
    @Test
    fun liveTabShowsCharactersAndOpensThem() {
        TestApp.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestApp.waitUntil { main.findViewById<RecyclerView>(R.id.recycler_view) != null }
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals("drawable/droidchan_normal", list.itemViewAt(0).findViewById<ImageView>(R.id.chara_image).shown())
        val card = list.itemViewAt(1)
        // The expected level and exp come from the same API the app reads, so the check holds for
        // whatever values the server returns; status index 0 feeds the level text and index 1 the
        // exp text.
        val status = AiLiveApiClientManager.getApiClient().getCharaStatus("shiba").blockingGet().status!!
        assertEquals(listOf("shiba", "Lv." + status[0].value, "現在の口調:わんこ口調", "exp: " + status[1].value),
            listOf(R.id.chara_name_text_view, R.id.lv_text_view, R.id.tone_text_view, R.id.exp_text_view)
                .map { card.findViewById<TextView>(it).text.toString() })
        assertEquals(Color.parseColor("#E8F5E9"), (card.findViewById<android.view.View>(R.id.parent).background as ColorDrawable).color)

        card.performClick()
        val live = shadowOf(main).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, live.component!!.className)
        assertEquals("shiba", live.getStringExtra(LiveActivity.KEY_LIVE_CHARA_NAME))
        list.itemViewAt(2).performClick()
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://ailive.example/tama", browser.dataString)
    }
}
