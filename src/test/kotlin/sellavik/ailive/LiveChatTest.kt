/*
 * Robolectric tests of the live screen, all driven through TestApp sign-in and helpers that open
 * the screen, type, click and find dialogs by fragment tag. They cover the comment and answer
 * balloons, the header, the answer's source link and the suggested options. They also cover send
 * validation and first-user tagging, the once-a-day 40-point bonus kept in preferences, the
 * per-comment teach and report menu, and the character status dialog. The last test recreates the
 * activity and checks which dialog fragments survive. Server state is read back through api calls
 * to check what was posted.
 */
package sellavik.ailive

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sellavik.ailive.api.entity.CharaStatusEntity
import sellavik.ailive.charaStatus.CharaStatusBindableItem
import sellavik.ailive.databinding.ViewStatusCardBinding
import sellavik.ailive.live.LiveActivity
import sellavik.ailive.user.UserService
import sellavik.ailive.util.DateUtil
import sellavik.ailive.util.PreferenceConst
import sellavik.ailive.util.PreferenceUtil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveChatTest {
    /** the user's comment on the right, the character's answer on the left with its options and source. */
    @Test
    fun liveShowsCommentsOptionsAndSource() {
        val uid = TestApp.signIn("あおい")
        // Teaching the phrase first makes the character answer it with the taught text, and
        // credits the signed-in user as the source.
        api.postLearnTopic(uid, "あいさつ", "あおいのこたえ", "あおいのことば", "あおい", "droidchan").blockingAwait()
        val live = openLive("droidchan")
        live.type("あおいのことば")
        live.click(R.id.send_button)
        val screen = live.window.decorView
        // Up to 60 seconds for the answer to reach the focus view.
        TestApp.waitUntil(60_000) { screen.text(R.id.focus_comment_text_view) == "あおいのこたえ" }
        val list = live.findViewById<RecyclerView>(R.id.recyclerView)
        val count = list.adapter!!.itemCount
        // The answer is the last row and the user's own comment is the one before it, shown with
        // the user's name.
        assertEquals("あおいのこたえ", list.itemViewAt(count - 1).text(R.id.left_balloon_comment_text_view))
        val mine = list.itemViewAt(count - 2)
        assertEquals(listOf("あおいのことば", "あおい"),
            listOf(mine.text(R.id.right_balloon_comment_text_view), mine.text(R.id.live_comment_right_name_text_view)))
        val icon = mine.findViewById<ImageView>(R.id.right_balloon_icon_image_view)
        // The user's balloon icon must come from the chara_person drawable, which is checked
        // through the drawable's shadow.
        TestApp.waitUntil { icon.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.chara_person }
        val type = api.getLog(Int.MAX_VALUE, "droidchan").blockingGet().chara_type!!
        // The header reads the character's level and experience as "Lv.{level} exp:
        // {exp}/{nextExp}", taken from the log's chara_type.
        TestApp.waitUntil { screen.text(R.id.header_text_view) == "Lv.${type.level} exp: ${type.exp}/${type.nextExp}" }

        assertEquals("あおいさんが教えた言葉", screen.text(R.id.source_text_view))
        live.click(R.id.source_image_view)
        // Tapping the source icon starts an activity whose data is the character's page.
        assertEquals("https://ailive.example/droidchan", shadowOf(live).nextStartedActivity.dataString)

        val options = live.findViewById<RecyclerView>(R.id.option_list_recycler_view)
        // Picks the suggestion whose text matches the taught phrase, wherever it sits in the list.
        val option = (0 until options.adapter!!.itemCount).asSequence().map { options.itemViewAt(it) }
            .first { it.text(R.id.option_balloon_comment_text_view) == "あおいのことば" }
        option.performClick()
        // Tapping an option empties the option list at once, and then sends that text as a new
        // comment.
        assertEquals(0, options.adapter!!.itemCount)
        // count + 2 rows: the resent phrase followed by the same taught answer.
        TestApp.waitUntil(20_000) { list.adapter!!.itemCount == count + 2 }
        assertEquals("あおいのことば", list.itemViewAt(count).text(R.id.right_balloon_comment_text_view))
        assertEquals("あおいのこたえ", list.itemViewAt(count + 1).text(R.id.left_balloon_comment_text_view))
    }

    /** send posts the comment and clears the field; empty text is refused; a new user's first comment is tagged. */
    @Test
    fun sendButtonPostsTheCommentAndRefusesAnEmptyOne() {
        val uid = TestApp.signIn("はじめて")
        // Forced to true before opening; opening the screen must reset it, which is checked
        // immediately.
        UserService.isFirstUser = true
        val live = openLive("droidchan")
        assertFalse(UserService.isFirstUser)
        live.click(R.id.send_button)
        // An empty field is refused with a toast, and nothing is posted.
        assertEquals("コメントが入力されていません", ShadowToast.getTextOfLatestToast())
        live.type("はじめてのコメント")
        live.click(R.id.send_button)
        // The field is cleared and the success toast shown right after the click, before the
        // server confirms.
        assertEquals("", live.findViewById<EditText>(R.id.message_edit_view).text.toString())
        assertEquals("コメントを送信しました", ShadowToast.getTextOfLatestToast())
        // A lambda, so every call fetches the log again while waiting.
        val mine = { api.getLog(0, "droidchan").blockingGet().comments!!.filter { it.uid == uid }.map { it.comment } }
        TestApp.waitUntil { mine().size == 2 }
        // Exactly two comments by this user: the automatic entry comment given to a first user,
        // and the typed one.
        assertEquals(setOf("入室しました！", "はじめてのコメント"), mine().toSet())
    }

    /** the first live of a day adds 40 points and stores the date; the same day adds none, a later day again 40. */
    @Test
    fun dailyBonusIsAddedOncePerDay() {
        TestApp.signIn(point = 200)
        val live = openLive("droidchan")
        // 200 + 40 = 240, and the bonus date saved is today.
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "デイリーポイント40ptを付与しました！" }
        assertEquals(240, UserService.point)
        assertEquals(DateUtil.today, PreferenceUtil.getLastBounusDate(live))
        openLive("droidchan")
        // Idling two seconds gives a second bonus a chance to appear; the balance must stay 240 on
        // the same day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(240, UserService.point)
        // Writing an earlier date to the bonus key makes the next opening count as a new day: 240
        // + 40 = 280.
        live.getSharedPreferences(PreferenceConst.SAVE_FILE_NAME, 0).edit()
            .putString(PreferenceConst.LAST_GET_BOUNUS_DATE, "20200101").commit()
        openLive("droidchan")
        TestApp.waitUntil { UserService.point == 280 }
    }

    /** a tapped comment offers to teach a reaction to it, or to report it by mail. */
    @Test
    fun tappingACommentOffersTeachingOrReporting() {
        TestApp.signIn("ほうこく")
        val live = openLive("shiba")
        val balloon = live.findViewById<RecyclerView>(R.id.recyclerView).itemViewAt(0)
        // The first row may be either balloon kind, so it reads whichever comment view exists.
        val comment = (balloon.findViewById<TextView>(R.id.right_balloon_comment_text_view)
            ?: balloon.findViewById(R.id.left_balloon_comment_text_view)).text.toString()
        balloon.performClick()
        // Option 0 opens the teach dialog, with the tapped comment prefilled as the question and
        // quoted in the title.
        assertEquals(comment, chooseInLatestDialog(0))
        val teach = live.dialogView("learn_topic")
        assertEquals(listOf(comment, "「${comment}」と言われたら"),
            listOf(teach.text(R.id.learn_question_edit_text), teach.text(R.id.learn_title_text_view)))

        balloon.performClick()
        chooseInLatestDialog(1)
        // Option 1 starts a chooser, so the mail intent is read from its EXTRA_INTENT and checked
        // as a SENDTO mailto with a report text quoting the comment.
        val mail = shadowOf(live).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto support@mail.example", mail.data!!.scheme + " " + mail.data!!.schemeSpecificPart)
        assertEquals("「${comment}」という発言は不適切な発言なため報告します。", mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** tapping the character shows its name, icon and status cards. */
    @Test
    fun tappingTheCharacterShowsItsStatus() {
        TestApp.signIn()
        val live = openLive("droidchan")
        val image = live.findViewById<ImageView>(R.id.live_chara_image_view)
        // The image gets its click listener only after loading, so it is tapped only then.
        TestApp.waitUntil { image.hasOnClickListeners() }
        image.performClick()
        val dialog = live.dialogView("chara_status")
        assertEquals("droidchan", dialog.text(R.id.status_chara_name_text_view))
        val icon = dialog.findViewById<ImageView>(R.id.status_chara_icon_image_view)
        TestApp.waitUntil { icon.drawable != null }
        val status = api.getCharaStatus("droidchan").blockingGet().status!!
        val cards = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        // One card per server status, in the same order, showing nameLabel as the title and
        // valueLabel as the description.
        assertEquals(status.map { it.nameLabel + " " + it.valueLabel }, (0 until status.size).map {
            cards.itemViewAt(it).let { card -> card.text(R.id.statu_title_text_view) + " " + card.text(R.id.statu_description_text_view) }
        })

        // A card bound again to a status without labels shows none of the one before.
        @Suppress("UNCHECKED_CAST")
        val card = cards.findViewHolderForAdapterPosition(0) as com.xwray.groupie.databinding.ViewHolder<ViewStatusCardBinding>
        CharaStatusBindableItem(CharaStatusEntity()).bind(card.binding, 0)
        // " " is two empty texts joined by the space, so both labels were cleared.
        assertEquals(" ", card.itemView.text(R.id.statu_title_text_view) + " " + card.itemView.text(R.id.statu_description_text_view))
    }

    /** re-creating the screen (a rotation, say) with a dialog shown brings the status back and closes the others. */
    @Test
    fun dialogsOutliveTheScreenBeingRecreated() {
        TestApp.signIn()
        // Kept as a controller so recreate() can rebuild the same activity.
        val screen = Robolectric.buildActivity(LiveActivity::class.java, Intent().putExtra(LiveActivity.KEY_LIVE_CHARA_NAME, "droidchan")).setup()
        var live = screen.get()
        TestApp.waitUntil { live.findViewById<ImageView>(R.id.live_chara_image_view).hasOnClickListeners() }
        live.click(R.id.live_chara_image_view)
        live.dialogView("chara_status")
        live = screen.recreate().get()
        // After recreation the status dialog comes back and still shows the character's name.
        assertEquals("droidchan", live.dialogView("chara_status").text(R.id.status_chara_name_text_view))
        // Each of the other three dialogs is opened and then recreated, and the tagged fragment
        // must be gone afterwards. "learn_topic" first needs a topic picked from the topic list.
        for (tag in listOf("gift_items", "learn_topic_items", "learn_topic")) {
            live.click(if (tag == "gift_items") R.id.gift_button else R.id.edit_button)
            if (tag == "learn_topic") live.dialogView("learn_topic_items").findViewById<RecyclerView>(R.id.learnTopicSelectRecyclerView).itemViewAt(0).performClick()
            live.dialogView(tag)
            live = screen.recreate().get()
            TestApp.waitUntil { live.supportFragmentManager.findFragmentByTag(tag) == null }
        }
    }
}
