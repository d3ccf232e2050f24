/*
 * Robolectric tests of the direct-message screens, all run against the TestApp server with a
 * signed-in user. The first test reads the tab's list, taps a row and checks the
 * DirectMessageActivity intent carrying the character name. The second seeds a message through the
 * API, then checks the loaded thread, a refused empty send and a successful send that reloads the
 * thread. The third redirects the API endpoint property so a send fails, and restores it in
 * finally so later tests reach the server again.
 */
package sellavik.ailive

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.directMessage.DirectMessageActivity

@RunWith(RobolectricTestRunner::class)
class DirectMessageTest {
    @Test
    fun dmTabListsEnabledCharactersAndOpensTheTappedOne() {
        TestApp.signIn()
        val (main, page) = openTab(R.id.navigation_direct_mewssage)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills asynchronously, so the rows are read only after children exist.
        TestApp.waitUntil { list.childCount > 0 }
        assertEquals("ダイレクトメッセージ", main.supportActionBar!!.title)
        // The list must equal exactly these two names in this order; any extra or reordered row
        // fails the test.
        assertEquals(listOf("droidchan", "shiba"), (0 until list.childCount).map { list.getChildAt(it).text(R.id.direct_message_list_title_text_view) })
        assertEquals("shiba とメッセージをやり取りする", list.getChildAt(1).text(R.id.direct_message_list_description_text_view))
        list.getChildAt(1).performClick()
        // nextStartedActivity returns the intent produced by the tap on the second row, whose name
        // is checked as an extra.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(DirectMessageActivity::class.java.name, started.component!!.className)
        assertEquals("shiba", started.getStringExtra(DirectMessageActivity.keyCharaName))
    }

    @Test
    fun threadLoadsAndSendReloadsButAnEmptyFieldSendsNothing() {
        val uid = TestApp.signIn("ディーエム")
        val api = AiLiveApiClientManager.getApiClient()
        // Posting before the activity starts makes the thread load two rows: this message on the
        // right and the character's reply on the left.
        api.postMessage(uid, "ディーエム", "こんにちは", "droidchan", "").blockingAwait()
        val intent = Intent().putExtra(DirectMessageActivity.keyCharaName, "droidchan")
        val dm = Robolectric.buildActivity(DirectMessageActivity::class.java, intent).setup().get()
        val thread = dm.findViewById<RecyclerView>(R.id.recyclerView)
        TestApp.waitUntil { thread.childCount == 2 }
        val reply = "ごめんね、その言葉はまだ知らないの。ライブで教えてくれるとうれしいな！"
        assertEquals("droidchan", dm.supportActionBar!!.title)
        assertEquals("こんにちは", thread.getChildAt(0).text(R.id.right_balloon_comment_text_view))
        assertEquals(reply, thread.getChildAt(1).text(R.id.left_balloon_comment_text_view))

        val send = dm.findViewById<Button>(R.id.send_button)
        // This click happens while the field is still empty; it must add nothing, which the counts
        // of 4 rows and 2 stored messages below confirm.
        send.performClick()
        val field = dm.findViewById<EditText>(R.id.message_edit_text)
        field.setText("元気？")
        send.performClick()
        // 4 rows = 2 loaded + the new message + its reply. findViewHolderForAdapterPosition reads
        // row 2 by its adapter position.
        TestApp.waitUntil { thread.adapter!!.itemCount == 4 }
        assertEquals("", field.text.toString())
        assertEquals("元気？", thread.findViewHolderForAdapterPosition(2)!!.itemView.text(R.id.right_balloon_comment_text_view))
        // Only the seeded message and the second one are stored, so the empty click posted
        // nothing.
        assertEquals(2, api.getDirectMessages(uid, "droidchan").blockingGet().messages!!.size)
    }

    @Test
    fun aFailedSendGivesTheMessageBack() {
        TestApp.signIn()
        val intent = Intent().putExtra(DirectMessageActivity.keyCharaName, "droidchan")
        val dm = Robolectric.buildActivity(DirectMessageActivity::class.java, intent).setup().get()
        // Changed only after setup, so the screen loads normally and just the send fails.
        System.setProperty("ailive.api.endpoint", "http://127.0.0.1:1")
        try {
            dm.findViewById<EditText>(R.id.message_edit_text).setText("とどかない")
            dm.click(R.id.send_button)
            TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "メッセージの送信に失敗しました" }
            // After the failure, the typed text is put back into the field.
            assertEquals("とどかない", dm.findViewById<EditText>(R.id.message_edit_text).text.toString())
        } finally {
            System.setProperty("ailive.api.endpoint", TestApp.server.url)
        }
    }
}
