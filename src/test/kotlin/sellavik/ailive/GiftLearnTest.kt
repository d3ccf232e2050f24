/*
 * Robolectric tests that gifts and taught words cost points only when the server accepts them.
 * Each test signs in with a point balance and opens a character's live screen. Opening the screen
 * adds a 40-point bonus unless the last bonus date is already today, so tests wait for 240 before
 * acting. Dialogs are found by fragment tag through dialogView, and the shortage prompt is
 * answered with chooseInLatestDialog. Each test checks UserService.point after a purchase, a
 * shortage or a server refusal.
 */
package sellavik.ailive

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import sellavik.ailive.user.UserService
import sellavik.ailive.util.PreferenceUtil

@RunWith(RobolectricTestRunner::class)
class GiftLearnTest {
    /** the gifts and the user's points are listed; an affordable gift is posted and paid, a dear one offers the charge. */
    @Test
    fun anAffordableGiftIsGivenAndADearOneOffersTheCharge() {
        // 200 plus the 40-point daily bonus on opening gives the 240 waited for below.
        TestApp.signIn("ゆき", point = 200)
        val live = openLive("droidchan")
        TestApp.waitUntil { UserService.point == 240 }
        live.click(R.id.gift_button)
        val dialog = live.dialogView("gift_items")
        assertEquals("所持ポイント: 240pt", dialog.text(R.id.gift_point_text_view))
        val gifts = dialog.findViewById<RecyclerView>(R.id.gift_item_recycler_view)
        // Rows 0 to 2 must list the three gifts with prices 30, 300 and 3000 in this order; the
        // later taps depend on these positions.
        assertEquals(listOf("クッキー 30 pt", "関西弁の本 300 pt", "ティアラ 3000 pt"), (0..2).map {
            gifts.itemViewAt(it).let { gift -> gift.text(R.id.gift_title_text_view) + " " + gift.text(R.id.point_text_view) }
        })
        // The cheapest gift, 30 points, leaves 240 − 30 = 210.
        gifts.itemViewAt(0).performClick()
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "アイテムを贈りました！" }
        assertEquals(210, UserService.point)
        // The gift is also visible on the server as the mood status's label and description, which
        // name the giver and the gift.
        val mood = api.getCharaStatus("droidchan").blockingGet().status!!.first { it.name == "mood" }
        assertEquals("ごきげん ゆきさんのクッキー", mood.valueLabel + " " + mood.description)

        live.click(R.id.gift_button)
        // Row 2 costs 3000, which is more than 210. Choosing option 0 of the shortage dialog leads
        // to the "Point Change" dialog, and the balance stays unchanged.
        live.dialogView("gift_items").findViewById<RecyclerView>(R.id.gift_item_recycler_view).itemViewAt(2).performClick()
        assertEquals("ポイントが不足しています", chooseInLatestDialog(0))
        assertNotNull(live.dialogView("Point Change"))
        assertEquals(210, UserService.point)
    }

    /** a topic opens the teach dialog; the lesson costs 20 points and the character then answers the phrase. */
    @Test
    fun aTaughtWordIsPaidAndAnswered() {
        TestApp.signIn("まなぶ", point = 200)
        val live = openLive("shiba")
        TestApp.waitUntil { UserService.point == 240 }
        live.click(R.id.edit_button)
        val topic = live.dialogView("learn_topic_items").findViewById<RecyclerView>(R.id.learnTopicSelectRecyclerView).itemViewAt(0)
        // The first topic's row shows its sample text and its 20-point price.
        assertEquals("【話しかけ例】\n こんにちは 20pt", topic.text(R.id.learn_topic_description_text_view) + " " + topic.text(R.id.point_text_view))
        topic.performClick()
        val teach = live.dialogView("learn_topic")
        // The question field comes prefilled with the topic's example, and the test overwrites it
        // next.
        assertEquals("あいさつを教える こんにちは", teach.text(R.id.learn_title_text_view) + " " + teach.text(R.id.learn_question_edit_text))
        teach.findViewById<EditText>(R.id.learn_question_edit_text).setText("まなぶのことば")
        teach.findViewById<EditText>(R.id.learn_answer_edit_text).setText("まなぶのこたえ")
        teach.findViewById<android.view.View>(R.id.button).performClick()
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "言葉を学習させました！" }
        // 240 − 20 = 220, charged once the lesson is accepted.
        assertEquals(220, UserService.point)

        live.type("まなぶのことば")
        live.click(R.id.send_button)
        // Up to 60 seconds, because the taught answer arrives from the server after the comment is
        // sent.
        TestApp.waitUntil(60_000) { live.window.decorView.text(R.id.focus_comment_text_view) == "まなぶのこたえ" }
    }

    /** an empty field is refused; under 20 points the charge is offered and nothing is sent. */
    @Test
    fun teachingNeedsBothFieldsAndTwentyPoints() {
        TestApp.signIn(point = 10)
        // Saving today's bonus date stops the +40 bonus, so the balance stays at 10, below the
        // 20-point lesson price.
        PreferenceUtil.saveLastBounusDate(RuntimeEnvironment.getApplication())
        val live = openLive("shiba")
        live.click(R.id.edit_button)
        live.dialogView("learn_topic_items").findViewById<RecyclerView>(R.id.learnTopicSelectRecyclerView).itemViewAt(0).performClick()
        val teach = live.dialogView("learn_topic")
        // The answer field is still empty here, so the click is refused with a toast before any
        // point check.
        teach.findViewById<android.view.View>(R.id.button).performClick()
        assertEquals("入力がされていません", ShadowToast.getTextOfLatestToast())
        teach.findViewById<EditText>(R.id.learn_answer_edit_text).setText("こたえ")
        teach.findViewById<android.view.View>(R.id.button).performClick()
        // With both fields filled, the 10-point balance triggers the shortage prompt, which shows
        // the current balance; option 0 opens the charge dialog.
        assertEquals("ポイントが不足しています\n(現在:10pt)", chooseInLatestDialog(0))
        assertNotNull(live.dialogView("Point Change"))
        assertEquals(10, UserService.point)
    }

    /** a gift or lesson the server refuses (a closed character) shows its failure and costs nothing. */
    @Test
    fun refusedGiftsAndLessonsCostNothing() {
        TestApp.signIn(point = 200)
        // The server refuses gifts and lessons for this character, so both attempts end in failure
        // toasts.
        val live = openLive("tama")
        TestApp.waitUntil { UserService.point == 240 }
        live.click(R.id.gift_button)
        live.dialogView("gift_items").findViewById<RecyclerView>(R.id.gift_item_recycler_view).itemViewAt(0).performClick()
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "アイテムの送信に失敗しました" }
        live.click(R.id.edit_button)
        live.dialogView("learn_topic_items").findViewById<RecyclerView>(R.id.learnTopicSelectRecyclerView).itemViewAt(0).performClick()
        val teach = live.dialogView("learn_topic")
        teach.findViewById<EditText>(R.id.learn_answer_edit_text).setText("こたえ")
        teach.findViewById<android.view.View>(R.id.button).performClick()
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "言葉の学習の登録に失敗しました" }
        // Still 240: neither refused request was charged.
        assertEquals(240, UserService.point)
    }
}
