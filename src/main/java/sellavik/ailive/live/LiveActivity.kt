/*
 * Runs a live chat screen with a character. A polling loop fetches new log entries from
 * LiveService and replays them one at a time as left or right bubbles, each with a short voice
 * clip, then starts the next poll after the last one. User actions (typed text, suggested replies,
 * gifts and taught answers) go back through LiveService as Rx calls collected in disposables.
 * Gifts and teaching spend points through UserService only after the server call completes.
 * onCreate wires views, sounds and the blink loop; onStart starts BGM and polling; onStop clears
 * subscriptions and BGM; onDestroy stops blinking, polling and the SoundPool.
 */
package sellavik.ailive.live

import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import sellavik.ailive.R
import sellavik.ailive.api.entity.CharaTypeEntity
import sellavik.ailive.api.entity.CommentEntity
import sellavik.ailive.api.entity.GiftItemEntity
import sellavik.ailive.api.entity.LearnTopicEntity
import sellavik.ailive.charaStatus.CharaStatusDialogFragment
import sellavik.ailive.gift.GiftItemDialogFragment
import sellavik.ailive.gift.OnClickGiftItemListener
import sellavik.ailive.learn.LearnTopicDialogFragment
import sellavik.ailive.learn.LearnTopicListDialogFragment
import sellavik.ailive.learn.OnClickLearnListener
import sellavik.ailive.learn.OnClickLearnTopicListener
import sellavik.ailive.user.UserService
import sellavik.ailive.util.AiLiveIconHelper
import sellavik.ailive.util.PreferenceUtil
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * Expects the character name in the KEY_LIVE_CHARA_NAME extra. Its UI state lives in fields shared
 * by the poll loop, delayed main-looper callbacks and view listeners, all of which run on the main
 * thread.
 */
class LiveActivity : AppCompatActivity() {
    /**
     * Every bubble shown so far, in arrival order. It only grows, and the whole list goes to
     * groupAdapter.update on each addition, so its last index is the scroll target used
     * throughout.
     */
    private var commentList = ArrayList<Group>()
    /**
     * Id of the newest comment received, sent to getLog so the next poll continues from there. It
     * starts at 0 and is set from each non-empty batch.
     */
    private var offset: Int = 0
    private val blinkHandler: Handler = Handler()
    /**
     * Read on every blink tick; once stopBlink clears it, the next tick ends the loop.
     */
    private var blinking: Boolean = true
    /**
     * Default name, replaced in onCreate by the intent extra before any service call uses it.
     */
    private var chara = "droidchan"

    /**
     * Replaced with a new instance in each onStart and cleared in onStop and onDestroy. The
     * delayed Handler retries posted by fetchLiveLog and addComent are not tracked by it.
     */
    private var disposables = CompositeDisposable()
    private var groupAdapter = GroupAdapter<ViewHolder>()
    /**
     * Holds the suggested-reply buttons for the latest comment that carried options.
     */
    private var commentOptionGroupAdapter = GroupAdapter<ViewHolder>()

    // 最初の入室時はtrueとする
    private var isFirst: Boolean = false
    /**
     * Gate for the polling loop: true from the end of onCreate until onDestroy, and null counts as
     * not presented.
     */
    private var isPresented: Boolean? = false

    /**
     * Whether new bubbles scroll the list to the bottom; the scroll listener set up in onCreate
     * toggles it by drag speed.
     */
    private var isAutoScroll: Boolean = true

    companion object {
        const val KEY_LIVE_CHARA_NAME = "key_live_chara_name"
    }

    // BGM用にMediaPlayerを保持しておく
    private var mediaPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_live)

        // Marks the first start so onStart posts the entry comment once; onStart clears it
        // afterwards.
        isFirst = true
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = groupAdapter
        // Span count and span lookup come from the Groupie adapter, so each item can choose its
        // own span size.
        val layoutManager = GridLayoutManager(recyclerView.context, groupAdapter.spanCount)
        layoutManager.spanSizeLookup = groupAdapter.spanSizeLookup
        recyclerView.layoutManager = layoutManager

        val optionList = findViewById<RecyclerView>(R.id.option_list_recycler_view)
        optionList.adapter = commentOptionGroupAdapter
        // The horizontal reply grid takes groupAdapter's span count but
        // commentOptionGroupAdapter's span lookup.
        val optionListLayoutManager =
            GridLayoutManager(optionList.context, groupAdapter.spanCount)
        optionListLayoutManager.orientation = GridLayoutManager.HORIZONTAL
        optionListLayoutManager.spanSizeLookup = commentOptionGroupAdapter.spanSizeLookup
        optionList.layoutManager = optionListLayoutManager

        val button = findViewById<Button>(R.id.send_button)
        button.setOnClickListener {

            // 送信ボタンタップ時
            val editText = findViewById<EditText>(R.id.message_edit_view)
            val editTextStr = editText.text.toString()
            // Sends the text, then clears the field and hides the keyboard, even when postComment
            // rejected empty text with a toast.
            postComment(editTextStr)
            findViewById<EditText>(R.id.message_edit_view).setText("")
            hideKeyboard()
        }

        val giftButton = findViewById<Button>(R.id.gift_button)
        giftButton.setOnClickListener {
            // The dialog reports the chosen gift through this listener, which sends it with
            // postGiftItem.
            val dialogFragment = GiftItemDialogFragment(chara, object :
                OnClickGiftItemListener {
                override fun onClick(giftItemEntity: GiftItemEntity) {
                    postGiftItem(giftItemEntity)
                }
            })
            dialogFragment.show(supportFragmentManager, "gift_items")
        }

        val editButton = findViewById<Button>(R.id.edit_button)
        editButton.setOnClickListener {
            // Picking a topic from the list opens the teaching dialog for that topic.
            val dialogFragment = LearnTopicListDialogFragment(chara, object :
                OnClickLearnTopicListener {
                override fun onClick(learnTopicEntity: LearnTopicEntity) {
                    showLearnTopicDialog(learnTopicEntity)

                }
            })
            dialogFragment.show(supportFragmentManager, "learn_topic_items")
        }

        // recyclerViewのスクロールを検知するイベントリスナーを設定
        val recyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // 一番下にスクロールされるのが一定以下になったら、自動スクロール設定をオフ
                if (dy < -100) {
                    isAutoScroll = false
                }
                // 一番下にスクロールされるのが一定以上になったら、自動スクロール設定をオン
                if (dy > 80) {
                    isAutoScroll = true
                }
            }
        }
        recyclerView.addOnScrollListener(recyclerViewScrollListener)

        // キーボードの開閉を検知するためのイベントリスナー
        KeyboardVisibilityEvent.setEventListener(
            this,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    // Keyboard is active / not active
                    if (!isOpen) {
                        // キーボードとじた際に強制的にrecyclerを下にスクロールする。
                        // ユーザが上にスクロールしていたとしても
                        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(commentList.size - 1)
                        findViewById<ImageView>(R.id.live_chara_image_view).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.live_chara_image_view).visibility = View.INVISIBLE
                    }
                }
            }
        )

        // From here on fetchLiveLog is allowed to poll.
        isPresented = true

        // インテントからキャラ名を取得
        chara = intent.getStringExtra(KEY_LIVE_CHARA_NAME)

        // キャラの瞬きを開始
        startBlink()

        // The SoundPool plays the short bubble clips; setMaxStreams(2) caps simultaneous clips at
        // two.
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
        soundPool = SoundPool.Builder()
            .setAudioAttributes(audioAttributes)
            .setMaxStreams(2)
            .build()

        // Loads the left-bubble and right-bubble clips once; addComent plays them by the returned
        // sample ids.
        if (soundPool != null) {
            // 左吹き出し用の音素材の読み込み
            soundLeftBaloon = soundPool!!.load(this, R.raw.voice1, 1)
            // 右吹き出し用の音素材の読み込み
            soundRightBaloon = soundPool!!.load(this, R.raw.voice2, 1)
        }

        // 本日初のログイン時に40pt付与する
        addDailyBornusIfNeeded()
    }

    override fun onStart() {
        super.onStart()

        // 購読状態リストを初期化
        disposables = CompositeDisposable()

        // Lets addComent play bubble sounds again after onStop silenced them.
        isDisplayed = true
        bgmPray()

        // Starts a fresh poll chain; fetchLiveLog returns at once if the activity is not
        // presented.
        fetchLiveLog()

        if (isFirst) {
            // Passes showComfirm false, so no confirmation toast appears for this automatic entry
            // message.
            postComment("入室しました！", false)
        } else {
            // Any start after the first, such as returning from another app, closes the screen
            // instead of resuming it.
            finish()
        }

        isFirst = false
    }

    override fun onStop() {
        super.onStop()
        // Rxの購読を解除する
        // Note: 配列で管理しているので、clearで一括解除する
        disposables.clear()
        isDisplayed = false
        // Releases and nulls the player, so the next onStart builds a new one.
        bgmStop()
    }

    override fun onDestroy() {
        // Ends the poll chain at its next fetchLiveLog call and the blink loop at its next tick.
        isPresented = false
        stopBlink()
        soundPool?.release()
        // Nulled after release, so the soundPool?.play calls in addComent do nothing from then on.
        soundPool = null

        // Rxの購読を解除する
        // Note: 配列で管理しているので、clearで一括解除する
        disposables.clear()

        super.onDestroy()
    }

    private fun startBlink() {
        // Alternates frames by self-reposting. The first run shows the blink frame for 100 ms, and
        // the next shows the normal frame for 1500 ms, so one cycle takes 1600 ms. The frame names
        // are fixed and do not follow chara.
        val runnable: Runnable = object : Runnable {
            var isClosedEye: Boolean = false
            override fun run() {
                if (blinking) {
                    if (isClosedEye) {
                        setCharaImage("droidchan_normal")
                        blinkHandler.postDelayed(this, 1500)
                    } else {
                        setCharaImage("droidchan_blink")
                        blinkHandler.postDelayed(this, 100)
                    }
                    isClosedEye = !isClosedEye
                } else {
                    // Not reposting is what stops the loop; removeCallbacks also drops any copy
                    // still queued.
                    blinkHandler.removeCallbacks(this)
                }
            }
        }
        blinkHandler.post(runnable)
    }

    private fun stopBlink() {
        blinking = false
    }

    /**
     * Draws a frame only while the character image is visible. A name containing "http" is loaded
     * as a URL, and any other name is mapped to a drawable by AiLiveIconHelper.
     */
    private fun setCharaImage(imageName: String) {
        val liveImage = findViewById<ImageView>(R.id.live_chara_image_view)
        if (liveImage.visibility != View.VISIBLE) {
            return
        }

        if (imageName.contains("http")) {
            Picasso.get()
                .load(imageName)
                .fit()
                .centerInside()
                .into(findViewById<ImageView>(R.id.live_chara_image_view))
        } else {
            Picasso.get()
                .load(AiLiveIconHelper.getIconResource(imageName))
                .fit()
                .centerInside()
                .into(findViewById<ImageView>(R.id.live_chara_image_view))
        }
    }

    /**
     * Last chara_type received with a non-empty batch; it is set in fetchLiveLog and not read
     * elsewhere in this class.
     */
    var charaTypeEntity: CharaTypeEntity? = null

    // ログ取得開始
    fun fetchLiveLog() {
        // Polling guard. Each call that gets past here leads to exactly one later call: after 1 s
        // on error or on an empty batch, or from addComent once the last comment of a batch is
        // shown. The chain therefore runs until onDestroy sets isPresented to false.
        if (isPresented == null || !isPresented!!) {
            return
        }

        // ログを取得しコメント格納
        liveService.getLog(chara, offset)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {

                    Handler(Looper.getMainLooper()).postDelayed({
                        fetchLiveLog()
                    }, 1000)

                },
                onSuccess = {
                    val level = it.chara_type?.level ?: 0
                    val exp = it.chara_type?.exp ?: 0
                    val nextExp = it.chara_type?.nextExp ?: 0
                    findViewById<TextView>(R.id.header_text_view).text =
                        "Lv." + level + " exp: " + exp + "/" + nextExp

                    if (it.comments == null || it.comments.isEmpty()) {
                        // The header has already been refreshed at this point; a missing
                        // chara_type shows "Lv.0 exp: 0/0". A null or empty batch just polls again
                        // after 1 s.
                        Handler(Looper.getMainLooper()).postDelayed({
                            fetchLiveLog()
                        }, 1000)

                    } else {
                        val chara = it.chara_type
                        if (chara != null) {
                            charaTypeEntity = chara
                            // The status dialog opens when the character is tapped. This listener
                            // is installed only once a batch with chara_type arrives, and it
                            // passes this activity's chara name as both arguments.
                            findViewById<ImageView>(R.id.live_chara_image_view)
                                .setOnClickListener {
                                    CharaStatusDialogFragment(
                                        this@LiveActivity.chara,
                                        this@LiveActivity.chara
                                    ).show(supportFragmentManager, "chara_status")

                                }
                        }
                        // The next poll starts from the newest id in this batch.
                        offset = it.comments?.last()?.id ?: 0
                        it.comments?.forEachIndexed { index, element ->
                            seconds += 1700
                            // Replays the batch as a timed drip. The seconds value accumulates
                            // 1700 ms per comment, so a batch of three shows at 1.7 s, 3.4 s and
                            // 5.1 s. Only the last comment is flagged, which resets the counter
                            // and triggers the next poll.
                            Handler(Looper.getMainLooper()).postDelayed({
                                addComent(element, index == (it.comments?.size ?: -1) - 1)
                            }, seconds)
                        }
                    }
                }
            )
            .addTo(disposables)
    }


    // ログを追加
    var seconds: Long = 0
    /**
     * Appends one comment as a bubble, then refreshes the shared panels: the focus text, the
     * source image and caption, the image link and the reply options. The seconds value above is
     * fetchLiveLog's running delay and is reset here only for the last comment of a batch.
     */
    fun addComent(commentEntity: CommentEntity, isLastAddition: Boolean = false) {
        // コメントの種類に応じて処理を切り替え
        if (commentEntity.uid?.contains("owner:") == true) {

            // Comments whose uid contains "owner:" become left bubbles with the left clip. Clips
            // play only while isDisplayed is true, that is, between onStart and onStop.
            if (isDisplayed) {
                soundPool?.play(soundLeftBaloon, 1.0f, 1.0f, 0, 0, 1.0f)
            }
            commentList.add(LiveLeftCommentBindableItem(
                commentEntity,
                object : OnClickCommentListener {
                    override fun onClick(commentEntity: CommentEntity) {
                        commentEntity.comment?.let {
                            showCommentActionDialog(it)
                        }

                    }
                }))

            // Only owner comments update the large focus text; other comments leave the previous
            // text in place.
            findViewById<TextView>(R.id.focus_comment_text_view).text =
                commentEntity.comment
        } else {
            // All other comments become right bubbles with the right clip.
            if (isDisplayed) {
                soundPool?.play(soundRightBaloon, 1.0f, 1.0f, 0, 0, 1.0f)
            }
            commentList.add(LiveRightCommentBindableItem(
                commentEntity,
                object : OnClickCommentListener {
                    override fun onClick(commentEntity: CommentEntity) {
                        commentEntity.comment?.let {
                            showCommentActionDialog(it)
                        }
                    }
                }))
        }
        // Hands the adapter the whole growing list rather than just the new item.
        groupAdapter.update(commentList)

        // 現在スクロールすべき状態であれば、一番下にスクロールする
        if (isAutoScroll) {
            // When auto-scroll is off, the list stays where the user left it.
            findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(commentList.size - 1)
        }

        // 画像を表示する場合。画像を表示しない場合は非表示にする
        if (commentEntity.source == null) {
            // A comment without a source hides the panel, but the photo step below can show it
            // again. A comment with a source and no photo keeps the visibility and image left by
            // earlier comments.
            findViewById<FrameLayout>(R.id.source_frame_layout).visibility =
                View.INVISIBLE
        }

        commentEntity.photo?.let { photo ->
            findViewById<FrameLayout>(R.id.source_frame_layout).visibility =
                View.VISIBLE
            // Same rule as setCharaImage: "http" means a URL, and anything else is looked up as an
            // icon resource.
            if (photo.contains("http")) {
                Picasso.get()
                    .load(photo)
                    .fit()
                    .centerInside()
                    .into(findViewById<ImageView>(R.id.source_image_view))
            } else {
                Picasso.get()
                    .load(AiLiveIconHelper.getIconResource(photo))
                    .fit()
                    .centerInside()
                    .into(findViewById<ImageView>(R.id.source_image_view))
            }
        }

        // Cleared first, so a comment without a source does not keep the previous caption.
        findViewById<TextView>(R.id.source_text_view).text = ""
        commentEntity.source?.let {
            findViewById<TextView>(R.id.source_text_view).text = it

        }

        // A comment without a link leaves the image with no link to open.
        findViewById<ImageView>(R.id.source_image_view).setOnClickListener(null)
        // Only comments carrying a url make the image open that address with an ACTION_VIEW
        // intent.
        commentEntity.url?.let { url ->
            findViewById<ImageView>(R.id.source_image_view).setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        }

        commentEntity.option?.let { option ->
            if (option.isNotEmpty()) {
                // Splits on commas and drops empty parts and parts containing "Array". For
                // example, "Yes,,No" gives two buttons, Yes and No. A null or empty option leaves
                // the previous buttons in place.
                var optionComments = option.split(",").filter { it.isNotEmpty() && !it.contains("Array") }
                commentOptionGroupAdapter.update(
                    optionComments.map {
                        LiveOptionCommentBindableItem(
                            it,
                            object : OnClickOptionCommentListener {
                                // Choosing a reply clears the input and all reply buttons, then
                                // posts the reply text as a normal comment with its toast.
                                override fun onClick(optionComment: String) {
                                    findViewById<EditText>(R.id.message_edit_view).setText("")
                                    commentOptionGroupAdapter.update(ArrayList<Group>())
                                    postComment(optionComment)
                                }
                            })

                    })
            }
        }

        // Ends this batch: the delay counter goes back to 0, and the next poll runs 1 s later.
        if (isLastAddition) {
            seconds = 0
            Handler(Looper.getMainLooper()).postDelayed({
                fetchLiveLog()
            }, 1000)
        }
    }

    // コメントを送信
    private fun postComment(comment: String, showComfirm: Boolean = true) {
        // Empty text is rejected with a toast before any request is made.
        if (comment.isEmpty()) {
            Toast.makeText(this, "コメントが入力されていません", Toast.LENGTH_SHORT).show()
            return
        }
        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(commentList.size - 1)

        var option = ""
        // The option "first" goes only with the first comment posted while UserService.isFirstUser
        // is true. The flag is cleared before the request's result is known.
        if (UserService.isFirstUser) {
            option = "first"
            UserService.isFirstUser = false
        }


        // Nothing is sent when UserService.uid is null, and a successful post needs no handling
        // here.
        UserService.uid?.let {

            liveService.postComment(it, comment, UserService.name, chara, option)
                .doOnSubscribe {
                    // The confirmation toast appears on subscribe, before the server answers, so
                    // an error toast can follow it.
                    if (showComfirm) {
                        Toast.makeText(this, "コメントを送信しました", Toast.LENGTH_SHORT).show()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        Toast.makeText(this, "コメントの送信に失敗しました", Toast.LENGTH_SHORT).show()
                    }
                )
                .addTo(disposables)
        }
    }

    // プレゼントを送信
    fun postGiftItem(giftItemEntity: GiftItemEntity) {
        // Returns silently when the id, name, stateName, stateValue or user id is missing.
        val itemId = giftItemEntity.id
        val itemName = giftItemEntity.name ?: return
        val stateName = giftItemEntity.stateName ?: return
        val stateValue = giftItemEntity.stateValue ?: return

        val userId = UserService.uid
        if (itemId == null || userId == null) {
            return
        }

        // Sends the gift first, then spends giftItemEntity.point through UserService.consumePoint
        // only once the server completes. The success toast depends on that second step, so a
        // failed deduction shows the send-failure toast after the gift was already posted.
        liveService.postGiftItem(
            itemId,
            userId,
            itemName,
            UserService.name,
            stateName,
            stateValue,
            chara
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Toast.makeText(this, "アイテムの送信に失敗しました", Toast.LENGTH_SHORT)
                        .show()

                }, onComplete = {
                    UserService.consumePoint(
                        giftItemEntity.point!!,
                        {
                            Toast.makeText(this, "アイテムを贈りました！", Toast.LENGTH_SHORT)
                                .show()
                        },
                        {
                            Toast.makeText(this, "アイテムの送信に失敗しました", Toast.LENGTH_SHORT)
                                .show()
                        }
                    )
                }
            )
            .addTo(disposables)
    }

    // 言葉を学習させるダイアログを表示する
    fun showLearnTopicDialog(learnTopicEntity: LearnTopicEntity) {
        // Calling toString on a nullable option or topic turns a missing value into the text
        // "null". The dialog's question goes into postLearnTopic's option argument, while the
        // topic stays the list entry's topic.
        val dialogFragment = LearnTopicDialogFragment(
            learnTopicEntity.option.toString(),
            learnTopicEntity.topic.toString(),
            object : OnClickLearnListener {
                override fun onClick(question: String, answer: String) {
                    postLearnTopic(learnTopicEntity.topic.toString(), answer, question)
                }
            })
        dialogFragment.show(supportFragmentManager, "learn_topic")
    }

    // 言葉学習を送信
    fun postLearnTopic(topic: String, answer: String, option: String) {
        // Requires a user id. After the server accepts, a fixed 20 points are spent, and on
        // success the keyboard is hidden.
        UserService.uid?.let { userId ->
            liveService.postLearnTopic(userId, topic, answer, option, UserService.name, chara)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        Toast.makeText(this, "言葉の学習の登録に失敗しました", Toast.LENGTH_SHORT)
                            .show()

                    }, onComplete = {
                        UserService.consumePoint(
                            20,
                            {
                                Toast.makeText(this, "言葉を学習させました！", Toast.LENGTH_SHORT)
                                    .show()
                                hideKeyboard()

                            },
                            {
                                Toast.makeText(this, "アイテムの送信に失敗しました", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        )
                    }
                )
                .addTo(disposables)
        }
    }

    private fun showCommentActionDialog(comment: String) {

        // The index of each choice decides the action in the when block below.
        val items = arrayOf<CharSequence>("コメントに対する反応を教える", "不適切な表現を報告", "キャンセル")

        val dialog = AlertDialog.Builder(this)
            .setTitle(comment)
            .setItems(items) { _, which ->
                when (which) {
                    // Index 0 teaches a reply to this exact comment. The topic is built by
                    // wrapping the comment in the 「…」と言われたら pattern, and the same string serves as
                    // both the dialog title and the posted topic.
                    0 -> {

                        // そのコメントに対する学習を実行
                        val dialogFragment = LearnTopicDialogFragment(
                            comment, "「" + comment + "」と言われたら",
                            object : OnClickLearnListener {
                                override fun onClick(question: String, answer: String) {
                                    postLearnTopic("「" + comment + "」と言われたら", answer, question)
                                }
                            }
                        )
                        dialogFragment.show(supportFragmentManager, "learn_topic")

                    }

                    // Index 1 reports the comment by mail; the cancel entry and any other index do
                    // nothing.
                    1 -> {
                        sendUnHappyCommentMail(comment)
                    }

                    else -> {
                    }
                }
            }
        dialog.show()
    }

    fun sendUnHappyCommentMail(comment: String) {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps, and the subject and
        // body carry the reported comment.
        val intent = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", "support@mail.example", null)
        )
        intent.putExtra(Intent.EXTRA_SUBJECT, "AiLive-不適切報告")
        intent.putExtra(
            Intent.EXTRA_TEXT, "「" + comment + "」という発言は不適切な発言なため報告します。"
        )
        startActivity(Intent.createChooser(intent, null))
    }

    /**
     * A single LiveService instance serves polling and every post in this class.
     */
    private val liveService = LiveService()


    /**
     * Builds a new player from the bundled asset and prepares it synchronously. The use block
     * closes the descriptor on exit, and setVolumeControlStream lets the volume keys adjust music
     * volume on this screen.
     */
    private fun bgmSetup(): Boolean {
        mediaPlayer = MediaPlayer()

        val assetManager = assets
        try {
            // assetsからAssetFileDescriptorを生成
            assetManager.openFd("bgm/bgm1.mp3").use { afdescripter ->
                mediaPlayer?.setDataSource(afdescripter.fileDescriptor,
                    afdescripter.startOffset,
                    afdescripter.length)
                setVolumeControlStream(AudioManager.STREAM_MUSIC)
                mediaPlayer?.prepare()
                // Returns true only after prepare succeeds. An IOException makes bgmPray skip
                // playback.
                return true
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Sample ids returned by SoundPool.load in onCreate.
     */
    private var soundLeftBaloon = 0
    private var soundRightBaloon = 0
    private var soundPool: SoundPool? = null
    /**
     * True between onStart and onStop; it gates the bubble sounds.
     */
    private var isDisplayed = true

    /**
     * On the usual onStart path, mediaPlayer is null because bgmStop cleared it in onStop, so a
     * fresh player is set up. Playback starts only when the player is not already playing, and
     * looping is switched on after start.
     */
    private fun bgmPray() {
        if (mediaPlayer == null) {
            if (!bgmSetup()) {
                return
            }
        } else {
            mediaPlayer?.stop()
            mediaPlayer?.reset()
            mediaPlayer?.release()
        }
        if (mediaPlayer != null && !mediaPlayer!!.isPlaying) {
            mediaPlayer!!.start()
            mediaPlayer!!.isLooping = true

            // 再生完了リスナー
            mediaPlayer!!.setOnCompletionListener { mp -> bgmStop() }
        }
    }

    /**
     * Stops, releases and nulls the player so the next bgmPray builds a new one; it does nothing
     * when no player exists.
     */
    private fun bgmStop() {
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun hideKeyboard() {
        // Find the currently focused view, so we can grab the correct window token from it.
        val view: View? = this.currentFocus
        // Acts only when some view holds focus; afterwards the list jumps to the last bubble.
        if (view != null) {
            val imm: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                view.windowToken,
                0
            )

            findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(commentList.size - 1)
        }
    }


    // 1日1回だけ40pt付与する処理
    private fun addDailyBornusIfNeeded() {
        // An empty stored date counts as no earlier bonus, so the bonus is granted.
        val isAdd = run {
            val formatter = SimpleDateFormat("yyyyMMdd")
            val lastBornusDate = PreferenceUtil.getLastBounusDate(this)
            if (lastBornusDate.isEmpty()) {
                true
            } else {
                val lastDate = formatter.parse(lastBornusDate)
                val date = formatter.parse(formatter.format(Date()))
                // Both dates are parsed from yyyyMMdd text, so the time of day is dropped and only
                // the day counts. A stored day before today gives a positive compareTo and grants
                // the bonus; the same day gives 0 and skips it.
                date.compareTo((lastDate)) > 0
            }
        }

        if (isAdd) {
            // The date is saved only in the success callback, so a failed addPoint leaves it
            // unchanged and the next onCreate tries again. The failure callback does nothing.
            UserService.addPoint(
                40, {
                    Toast.makeText(this,
                        "デイリーポイント40ptを付与しました！",
                        Toast.LENGTH_LONG).show()

                    // 最終のボーナス付与日を変更する
                    PreferenceUtil.saveLastBounusDate(this)
                }, {
                }
            )
        }
    }
}
