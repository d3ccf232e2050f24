package sellavik.ailive

import ailiveserver.AiLiveApiServer
import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import sellavik.ailive.api.AiLiveApiClientManager
import sellavik.ailive.user.User
import sellavik.ailive.user.UserService
import java.time.Duration

/** What the tests share: the API server replacement on loopback, a signed-in user with a record, and the main looper. */
object TestApp {
    val server: AiLiveApiServer by lazy {
        AiLiveApiServer.start(0).also { System.setProperty("ailive.api.endpoint", it.url) }
    }

    /** Points the app at the server, and gives Robolectric what the app's libraries expect of a device. */
    fun start() {
        server
        Robolectric.setupContentProvider(PicassoProvider::class.java, "sellavik.ailive.com.squareup.picasso")
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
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
