/*
 * Shows the message thread between the signed-in user and one character, plus a banner ad. onStart
 * reads the character name from the intent, sets it as the action bar title and loads the
 * messages; updateDirectMessages turns them into Groupie items and scrolls to the newest. The send
 * button posts the typed text through DirectMessageService. On completion the thread is reloaded;
 * on failure the text is restored and a toast is shown. Every subscription is kept in disposables
 * and cleared in onDestroy, and the ad view is destroyed there too.
 */
package sellavik.ailive.directMessage

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import sellavik.ailive.R
import sellavik.ailive.api.entity.DirectMessageListEntity
import sellavik.ailive.user.UserService

class DirectMessageActivity: AppCompatActivity() {
    private val directMessageService = DirectMessageService()
    private var groupAdapter = GroupAdapter<ViewHolder>()
    private val disposables = CompositeDisposable()
    private var charaName: String? = null
    private lateinit var adview: AdView

    override fun onStart() {
        super.onStart()
        // Runs each time the activity becomes visible, so the thread is reloaded on every return;
        // without the extra, nothing is loaded.
        charaName = intent.getStringExtra(keyCharaName)
        supportActionBar?.title = charaName
        charaName?.also {
            getDirectMessages(it)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_direct_message)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = groupAdapter

        val layoutManager = GridLayoutManager(recyclerView.context, groupAdapter.spanCount)
        layoutManager.spanSizeLookup = groupAdapter.spanSizeLookup
        recyclerView.layoutManager = layoutManager

        findViewById<Button>(R.id.send_button).also {
            it.setOnClickListener {
                findViewById<EditText>(R.id.message_edit_text).also {
                    // Only a non-empty field sends, and whitespace alone still counts as text.
                    if (it.text.isNotEmpty()) {
                        postMessage()
                        hideKeyboard()
                    }
                }
            }
        }

        MobileAds.initialize(this)

        // adview is lateinit and assigned here, so onDestroy relies on onCreate having reached
        // this point.
        adview = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adview.loadAd(adRequest)
    }

    private fun postMessage() {
        // Without a signed-in uid, nothing is sent and the typed text stays in the field.
        val userId = UserService.uid ?: return
        val userName = UserService.name
        // A missing character name is sent as an empty string.
        val chara = charaName ?: ""
        // The text must be read here, because doOnSubscribe below clears the field as soon as the
        // request starts. A failed send puts it back.
        val message = findViewById<EditText>(R.id.message_edit_text).text.toString()

        directMessageService.postMessage(userId, userName, message ,chara, "").doOnSubscribe {
            findViewById<EditText>(R.id.message_edit_text).setText("")
        }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            findViewById<EditText>(R.id.message_edit_text).setText(message)
                            Toast.makeText(this, "メッセージの送信に失敗しました", Toast.LENGTH_SHORT).show()
                        },
                        onComplete = {
                            getDirectMessages(charaName!!)
                        }
                ).addTo(disposables)
    }

    override fun onDestroy() {
        // Clearing first disposes pending requests, so their callbacks do not touch the views of
        // the finishing activity.
        disposables.clear()
        adview.destroy()
        super.onDestroy()
    }

    private fun getDirectMessages(chara: String) {
        // Without a uid, no request is made and the list keeps its current items.
        val userId = UserService.uid ?: return
        directMessageService.getDirectMessages(userId, chara).observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onSuccess = { entity ->
                            updateDirectMessages(entity)
                        },
                        onError = {

                        }
                ).addTo(disposables)
    }

    private fun updateDirectMessages(directMessages: DirectMessageListEntity) {
        val messages = arrayListOf<Item<*>>()
        // Every message yields two items, a right one then a left one, so three messages give six
        // items; a null list yields an empty update.
        directMessages.messages?.forEach {
            messages.add(RightDirectMessageBindableItem(it))
            messages.add(LeftDirectMessageBindableItem(it))
        }
        groupAdapter.update(messages)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        if (recyclerView.adapter != null) {
            // itemCount - 1 is the last position, so six items scroll to index 5.
            recyclerView.scrollToPosition(recyclerView.adapter!!.itemCount - 1)
        }

    }

    private fun hideKeyboard() {
        val focusView: View? = currentFocus
        if (focusView != null) {
            val inputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Flag 0 hides the keyboard with no extra conditions; with no focused view, nothing
            // happens.
            inputMethodManager.hideSoftInputFromWindow(focusView.windowToken, 0)
        }
    }

    companion object {
        /**
         * Intent extra key for the character name, read in onStart.
         */
        val keyCharaName: String = "KEY_CHARA_NAME"
    }

}
