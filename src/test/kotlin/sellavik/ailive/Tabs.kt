package sellavik.ailive

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Launches MainActivity for the signed-in user, selects the bottom navigation item and returns the activity and the tab's view. */
fun openTab(itemId: Int): Pair<MainActivity, View> {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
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
    (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, which.toLong())
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The drawable resource an image view shows, as "drawable/name" (empty while it shows nothing). */
fun ImageView.shown(): String =
    (drawable as? BitmapDrawable)?.let { Regex("drawable/\\w+").find(shadowOf(it.bitmap).description)?.value } ?: ""
