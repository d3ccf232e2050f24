/*
 * Shows a dialog that sells point packs through Google Play Billing and credits bought points
 * through UserService. onCreateView binds the views. onActivityCreated then sizes the window,
 * builds a BillingClient with this fragment as its purchase listener, and connects. Once setup
 * succeeds, fetchItems fills the grid with product details and consumes any purchases already
 * owned. New purchases arrive in onPurchasesUpdated. Every purchase goes through consume, which
 * credits points only after Play confirms consumption, then dismisses the dialog and reports the
 * outcome. onDestroy ends the billing connection.
 */
package sellavik.ailive.pointCharge

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import io.reactivex.disposables.CompositeDisposable
import sellavik.ailive.R
import sellavik.ailive.user.UserService

/**
 * onPurchasedListener gets true when UserService.addPoint reports success and false when it
 * reports failure.
 */
class PointChargeDialogFragment(val onPurchasedListener: OnPurchasedListener) : DialogFragment(), PurchasesUpdatedListener {
    private val disposables = CompositeDisposable()
    /**
     * These product IDs are used twice: fetchItems queries them, and consume maps them to point
     * amounts, so a new pack must be added in both places.
     */
    companion object {
        val PRODUCT_ID_POINT_100 = "sellavik.ailive.item.point100"
        val PRODUCT_ID_POINT_500 = "sellavik.ailive.item.point500"
        val PRODUCT_ID_POINT_1100 = "sellavik.ailive.item.point1100"
        val PRODUCT_ID_POINT_2400 = "sellavik.ailive.item.point2400"
        val PRODUCT_ID_POINT_6500 = "sellavik.ailive.item.point6500"
        val PRODUCT_ID_POINT_14000 = "sellavik.ailive.item.point14000"
    }
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var descriptionTextView: TextView
    private lateinit var billingClient: BillingClient
    /**
     * The adapter is created with the fragment so onCreateView can attach it before the
     * asynchronous product query appends items.
     */
    private var groupAdapter: GroupAdapter<ViewHolder> = GroupAdapter()

    //購入完了後の処理
    override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: MutableList<Purchase>?) {
        // Only OK results act; cancelled or failed purchases leave the dialog as it was. Hiding
        // the list and blocking cancel stops a second purchase or an early close while consumption
        // is pending. The dialog is closed later from consume's callbacks.
        if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
            progressBar.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            Toast.makeText(context, "ポイント追加の処理をしています....", Toast.LENGTH_LONG).show()
            isCancelable = false
            purchases?.forEach {
                consume(it)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setTitle("Point Charge Dialog")
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onDestroy() {
        billingClient.endConnection()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dilalog_charge_point, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.adapter = groupAdapter
        // Taking the span count and span lookup from the adapter lets each item set its own width
        // in the grid.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, groupAdapter.spanCount).apply {
            spanSizeLookup = groupAdapter.spanSizeLookup
        }

        progressBar = view.findViewById(R.id.progressBar)
        descriptionTextView = view.findViewById(R.id.item_description_text_view)
        // The balance is read once here and is not refreshed, since a finished purchase closes the
        // dialog.
        descriptionTextView.text = "現在のポイント: ${UserService.point}pt"

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog!!
        val window = dialog.window!!

        val layoutParams = window.attributes

        //width attribute of layout
        val metrics: DisplayMetrics = resources.displayMetrics
        // The window is sized from the screen; for example, 1080 by 1920 pixels gives 972 by 1248.
        val width: Int = (metrics.widthPixels * 0.9).toInt()
        layoutParams.width = width


        //height attribute of layout
        val height: Int = (metrics.heightPixels * 0.65).toInt()
        layoutParams.height = height
        dialog.window!!.attributes = layoutParams

        // billingClient is only assigned from here on, and onDestroy calls endConnection on it.
        val activity = activity!!
        //BillingClient Setup
        billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(this@PointChargeDialogFragment)
            .build()

        //Start setup. This is asynchronous and the specified listener will be called once setup completes.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
            }

            // Products load only when setup succeeds; otherwise the progress bar stays visible and
            // no items appear.
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    setItem()
                }
            }
        })
    }

    //商品一覧の取得
    private fun setItem() {
        fetchItems()
    }

    private fun fetchItems() {
        val skuList = arrayListOf(
            PRODUCT_ID_POINT_100,
            PRODUCT_ID_POINT_500,
            PRODUCT_ID_POINT_1100,
            PRODUCT_ID_POINT_2400,
            PRODUCT_ID_POINT_6500,
            PRODUCT_ID_POINT_14000
        )
        val params = SkuDetailsParams.newBuilder().apply {
            setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        }

        // The callback arrives asynchronously. Products are sorted by original price in micros, so
        // the cheapest pack comes first. Tapping an item opens the Play purchase flow, whose
        // result comes back through onPurchasesUpdated.
        billingClient.querySkuDetailsAsync(params.build(), SkuDetailsResponseListener { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Process the result.
                skuDetailsList?.run {
                    sortedBy { it.originalPriceAmountMicros }.forEach {
                        groupAdapter.add(PointBindableItem(it, object : OnClickPointListener {
                            override fun onClick(skuDetails: SkuDetails) {
                                val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                                billingClient.launchBillingFlow(activity, flowParams)
                            }
                        }))
                    }
                }
                // The progress bar is hidden whether or not the query succeeded.
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = View.GONE
            }
        })
        // This runs as soon as the product query has been started, without waiting for its result.
        queryInAppPurchases()
    }

    /**
     * Purchases that are not yet PURCHASED, such as pending ones, are skipped. Consuming makes a
     * one-time product buyable again. Points are added only inside the OK branch, so a failed
     * consume credits nothing.
     */
    fun consume(purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .setDeveloperPayload(purchase.developerPayload)
        val params = consumeParams.build()
        billingClient.consumeAsync(params, ConsumeResponseListener { billingResult, purchaseToken ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // For example, the point1100 product adds 1100 points; an unlisted product falls
                // through to the else value of 20.
                val addPoint = when (purchase.sku) {
                    PRODUCT_ID_POINT_100 -> 100
                    PRODUCT_ID_POINT_500 -> 500
                    PRODUCT_ID_POINT_1100 -> 1100
                    PRODUCT_ID_POINT_2400 -> 2400
                    PRODUCT_ID_POINT_6500 -> 6500
                    PRODUCT_ID_POINT_14000 -> 14000
                    else -> 20
                }
                // Both callbacks dismiss the dialog, so it closes after the first credited
                // purchase finishes, whether the credit succeeded or not.
                UserService.addPoint(
                    addPoint,
                    {
                        dismiss()
                        onPurchasedListener.onPurchased(true)
                    },
                    {
                        dismiss()
                        onPurchasedListener.onPurchased(false)
                    }
                )
            }
        })
    }

    fun queryInAppPurchases() {
        // queryPurchases returns the purchases already known to the client without a network
        // callback; a null result or list consumes nothing.
        val purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        purchaseResult?.purchasesList?.forEach {
            consume(it)
        }
    }
}
