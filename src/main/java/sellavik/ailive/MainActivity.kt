/*
 * Gates the app's entry on a Firebase sign-in and a stored user profile before any main screen
 * appears. Signed-out users are sent to SignInActivity. Otherwise UserService.fetchUser picks one
 * of three outcomes: show the live-selection screen and enable bottom navigation, open name setup
 * for a new user, or show an error and close. A deep link whose host is "yoyaku_top10" only
 * records a preference flag, which later code can read.
 */
package sellavik.ailive

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import sellavik.ailive.directMessage.DirectMessageListFragment
import sellavik.ailive.home.myPage.MyPageFragment
import sellavik.ailive.home.ranking.RankingFragment
import sellavik.ailive.home.selectChara.SelectLiveFragment
import sellavik.ailive.home.timeline.TimelineFragment
import sellavik.ailive.setting.SettingNameActivity
import sellavik.ailive.signin.SignInActivity
import sellavik.ailive.user.UserService
import sellavik.ailive.util.PreferenceUtil

class MainActivity : AppCompatActivity() {
    private lateinit var auth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

        auth = FirebaseAuth.getInstance()
        // This check runs before the sign-in check, so the waiting flag is saved even when the
        // user is then sent to sign in. It is only saved if the used flag is still false.
        if (intent?.data?.host == "yoyaku_top10") {
            if (!PreferenceUtil.getIsUsedYoyakuTop10(this)) {
                PreferenceUtil.saveIsWaitingUsedYoyakuTop10(this, true)
            }
        }
        // finish() plus return ends onCreate here, so no profile fetch starts for a signed-out
        // user.
        if (auth.currentUser == null) {
            startActivity(Intent(this, SignInActivity::class.java))
            finish()
            return
        }
        // UserService.uid is assigned before the fetch starts, so it is already set when any of
        // the three callbacks run.
        UserService.uid = auth.uid
        auth.uid?.let {
            // Only the completion callback sets the first fragment and attaches the navigation
            // listener. Until the fetch succeeds, the progress bar stays visible and the bottom
            // bar has no listener from this class.
            UserService.fetchUser(it,
                completation = {
                    val progressBar = findViewById<ProgressBar>(R.id.backProgressBar)
                    progressBar.visibility = View.GONE
                    val navView: BottomNavigationView = findViewById(R.id.nav_view)
                    supportFragmentManager.beginTransaction().replace(R.id.container, SelectLiveFragment())
                        .commit()
                    navView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
                },
                empty = {
                    val intent = Intent(this, SettingNameActivity::class.java)
                    intent.putExtra(SettingNameActivity.KEY_IS_NEW_USER, true)
                    startActivity(intent)
                    finish()
                },
                error = {
                    Toast.makeText(baseContext, "不明なエラーが発生しました。", Toast.LENGTH_SHORT).show()
                    finish()
                }
            )
        }
    }

    /**
     * Each tab swaps a new fragment instance into R.id.container without addToBackStack, so Back
     * leaves the activity instead of going to the previous tab. Returning true lets the tapped
     * item show as selected. Any unmatched id falls through to false, so the selection stays
     * unchanged.
     */
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_live -> {
                supportFragmentManager.beginTransaction().replace(R.id.container, SelectLiveFragment()).commit()
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_ranking -> {
                supportFragmentManager.beginTransaction().replace(R.id.container, RankingFragment()).commit()
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_direct_mewssage -> {
                supportFragmentManager.beginTransaction().replace(R.id.container, DirectMessageListFragment())
                    .commit()
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_timeline -> {
                supportFragmentManager.beginTransaction().replace(R.id.container, TimelineFragment()).commit()
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_mypage -> {
                supportFragmentManager.beginTransaction().replace(R.id.container, MyPageFragment()).commit()
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    /**
     * This does nothing when the activity has no support action bar.
     */
    fun setActionBarTitle(title: String) {
        supportActionBar?.title = title
    }
}
