/*
 * Tests the point charge dialog opened from My page's settings against StubStore products: list
 * order and labels, a paid purchase, a leftover unconsumed purchase, and a flow that is not paid.
 * store runs before each test and registers two products. openCharge signs in with 200 points and
 * opens the dialog. products waits until both rows are bound.
 */
package sellavik.ailive

import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.StubStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sellavik.ailive.pointCharge.PointChargeDialogFragment.Companion.PRODUCT_ID_POINT_100
import sellavik.ailive.pointCharge.PointChargeDialogFragment.Companion.PRODUCT_ID_POINT_500
import sellavik.ailive.user.UserService

@RunWith(RobolectricTestRunner::class)
class PointChargeTest {
    @Before
    fun store() {
        StubStore.reset()
        // On sale: cheaper than the product before it in the app's sku list, so the list must sort by price.
        StubStore.addProduct(PRODUCT_ID_POINT_500, "500ポイント", "¥110", 110_000_000)
        // The last argument is a million times the yen price shown, so ¥110 is 110_000_000 and
        // ¥120 is 120_000_000.
        StubStore.addProduct(PRODUCT_ID_POINT_100, "100ポイント", "¥120", 120_000_000)
    }

    /** Opens the charge dialog from My page's settings; returns My page and the dialog's view while it shows. */
    private fun openCharge(): Pair<View, () -> View?> {
        TestApp.signIn(point = 200)
        val (main, page) = openTab(R.id.navigation_mypage)
        chooseSetting(page, 1)
        // The dialog is looked up by tag on every call, so the lambda returns null once it is
        // dismissed; the tests use this to detect closing.
        return page to { main.supportFragmentManager.findFragmentByTag("Point Change")?.view }
    }

    private fun products(dialog: () -> View?): RecyclerView {
        // Two children mean both products are bound; with fewer, getChildAt in the tests could
        // return null.
        TestApp.waitUntil { dialog()?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 2 }
        return dialog()!!.findViewById(R.id.recyclerView)
    }

    @Test
    fun paidProductAddsItsPointsAndMyPageShowsThem() {
        // Arms the store so the next purchase flow completes as paid.
        StubStore.payNextFlow()
        val (page, dialog) = openCharge()
        val products = products(dialog)
        assertEquals("現在のポイント: 200pt", dialog()!!.text(R.id.item_description_text_view))
        assertEquals(listOf("500ポイント ¥110", "100ポイント ¥120"), (0..1).map {
            products.getChildAt(it).run { text(R.id.timeline_title_text_view) + " " + text(R.id.price_text_view) }
        })
        // After sorting by price, row 1 is the 100-point product, so 200 + 100 gives 300.
        products.getChildAt(1).performClick()
        TestApp.waitUntil { dialog() == null }
        assertEquals(300, UserService.point)
        assertEquals("300", page.text(R.id.point_text_view))
        assertEquals("ポイント追加の処理をしています....", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pendingPurchaseIsConsumedOnOpen() {
        StubStore.addUnconsumedPurchase(PRODUCT_ID_POINT_500)
        val (page, dialog) = openCharge()
        // The leftover 500-point purchase is consumed when the dialog opens, taking 200 to 700 and
        // closing the dialog without any tap.
        TestApp.waitUntil { UserService.point == 700 }
        assertNull(dialog())
        assertEquals("700", page.text(R.id.point_text_view))
    }

    @Test
    fun unpaidFlowAddsNothing() {
        val (_, dialog) = openCharge()
        val products = products(dialog)
        // The progress bar is hidden while the list shows; after the unpaid flow the list stays
        // visible, no toast is raised and the points stay at 200.
        assertEquals(View.GONE, dialog()!!.findViewById<ProgressBar>(R.id.progressBar).visibility)
        products.getChildAt(0).performClick()
        // Runs the queued main-looper tasks so any result of the purchase flow has been handled
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, dialog()!!.findViewById<RecyclerView>(R.id.recyclerView).visibility)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(200, UserService.point)
    }
}
