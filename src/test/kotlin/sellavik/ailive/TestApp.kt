package sellavik.ailive

import ailiveserver.AiLiveApiServer
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.squareup.picasso.PicassoProvider
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.live.LiveActivity
import sellavik.ailive.user.User
import sellavik.ailive.user.UserService

/** What the tests share: the API server replacement on loopback, a signed-in user with a record, and the main looper. */
object TestApp {
    val server: AiLiveApiServer by lazy {
        AiLiveApiServer.start(0).also { System.setProperty("ailive.api.endpoint", it.url) }
    }

    /** Points the app at the server, and gives Robolectric what the app's libraries expect of a device. */
    fun start() {
        server
        Robolectric.setupContentProvider(PicassoProvider::class.java, "sellavik.ailive.com.squareup.picasso")
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 0) }
    }

    /** Signs a new user in, registers them with the API and stores their record, as name setup does. */
    fun signIn(name: String = "テスト", point: Int = 200): String {
        start()
        FirebaseAuth.getInstance().signInAnonymously()
        val uid = FirebaseAuth.getInstance().uid!!
        AiLiveApiClientManager.getApiClient().registerUser(uid, name).blockingAwait()
        FirebaseFirestore.getInstance().collection("users").add(User(name, point, uid))
        UserService.isFirstUser = false
        UserService.fetchUser(uid, {}, {}, {})
        waitUntil { UserService.uid == uid }
        return uid
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }
}

val api get() = AiLiveApiClientManager.getApiClient()

fun openLive(chara: String): LiveActivity = Robolectric.buildActivity(LiveActivity::class.java,
    Intent().putExtra(LiveActivity.KEY_LIVE_CHARA_NAME, chara)).setup().get()

/** The view of a list's item, scrolled into view once the list holds it. */
fun RecyclerView.itemViewAt(position: Int): View {
    TestApp.waitUntil { (adapter?.itemCount ?: 0) > position }
    scrollToPosition(position)
    TestApp.waitUntil { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun AppCompatActivity.type(text: String) = findViewById<EditText>(R.id.message_edit_view).setText(text)

fun AppCompatActivity.click(id: Int) = findViewById<View>(id).performClick()

/** The view of the dialog fragment shown under the tag. */
fun AppCompatActivity.dialogView(tag: String): View {
    TestApp.waitUntil { supportFragmentManager.findFragmentByTag(tag)?.view != null }
    return supportFragmentManager.findFragmentByTag(tag)!!.requireView()
}

/** Chooses an item of the latest AlertDialog list and returns its title. */
fun chooseInLatestDialog(which: Int): String {
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    val title = dialog.findViewById<TextView>(R.id.alertTitle)!!.text.toString()
    dialog.listView.performItemClick(null, which, 0)
    shadowOf(Looper.getMainLooper()).idle()
    return title
}

/** Launches MainActivity for the signed-in user (through the given controller), selects the bottom navigation item and returns the activity and the tab's view. */
fun openTab(itemId: Int, screen: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()): Pair<MainActivity, View> {
    val main = screen.get()
    val fm = main.supportFragmentManager
    TestApp.waitUntil { fm.findFragmentById(R.id.container) != null }
    val live = fm.findFragmentById(R.id.container)
    main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = itemId
    TestApp.waitUntil { fm.findFragmentById(R.id.container).let { it !== live && it?.view != null } }
    return main to fm.findFragmentById(R.id.container)!!.requireView()
}

/** Taps My page's settings button and the menu entry at the position. */
fun chooseSetting(page: View, which: Int) {
    page.findViewById<Button>(R.id.settingButton).performClick()
    chooseInLatestDialog(which)
}

/** The drawable resource an image view shows, as "drawable/name" (empty while it shows nothing). */
fun ImageView.shown(): String =
    (drawable as? BitmapDrawable)?.let { Regex("drawable/\\w+").find(shadowOf(it.bitmap).description)?.value } ?: ""
