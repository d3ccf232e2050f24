/*
 * Shows a dialog grid of gift items for one character, fetched through GiftItemService, with the
 * user's point balance above the grid. Each card's tap is wrapped in a point check. When the item
 * has a point cost that UserService.checkPoint accepts, the outer listener gets the item and the
 * dialog closes. Otherwise a prompt offers to open PointChargeDialogFragment, and a successful
 * purchase refreshes the balance label. Fetch subscriptions collect in one CompositeDisposable
 * that is cleared in onDestroy.
 */
package sellavik.ailive.gift

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import sellavik.ailive.R
import sellavik.ailive.api.entity.GiftItemEntity
import sellavik.ailive.pointCharge.OnPurchasedListener
import sellavik.ailive.pointCharge.PointChargeDialogFragment
import sellavik.ailive.user.UserService

class GiftItemDialogFragment(
    val chara: String = "",
    val onClickGiftItemListener: OnClickGiftItemListener? = null
): DialogFragment(){
    /**
     * This one adapter is shared by the recycler view and every fetch, and update swaps in each
     * fetched list.
     */
    private var groupAdapter = GroupAdapter<ViewHolder>()
    /**
     * Set in onCreateView; the purchase callback writes to it later, so it has to be bound before
     * any charge completes.
     */
    private lateinit var pointTextView: TextView
    private val giftItemService = GiftItemService()
    /**
     * Holds each fetch subscription until onDestroy clears it, so results stop arriving once the
     * fragment is destroyed.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system re-creates a shown dialog (after a rotation, say) without its caller's
        // listener, which nothing can give back, so that dialog closes.
        if (onClickGiftItemListener == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setTitle("My Custom Dialog")
        dialog.setCanceledOnTouchOutside(true)

        setItem()

        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dilalog_gift_select, container, false)

        val recyclerView = view.findViewById<RecyclerView>(R.id.gift_item_recycler_view)
        pointTextView = view.findViewById<TextView>(R.id.gift_point_text_view)

        // The label keeps its layout text while UserService has no point value.
        UserService.point?.let{
            pointTextView.text = "所持ポイント: ${it}pt"
        }

        recyclerView.apply {
            adapter = groupAdapter
            // The grid takes its span count and span lookup from the adapter, so each item's span
            // size decides how the grid is laid out.
            layoutManager = GridLayoutManager(context, groupAdapter.spanCount).apply {
                spanSizeLookup = groupAdapter.spanSizeLookup
            }
        }

        setItem()

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog!!.window
        val layoutParams = window!!.attributes
        val metrics = resources.displayMetrics
        val horizontalSize = metrics.widthPixels
        val verticalSize = metrics.heightPixels

        // On a 1080×1920 screen the dialog becomes 972×1728 pixels.
        val width = (horizontalSize * 0.9).toInt() // 横幅:画面の90%に指定
        val height = (verticalSize * 0.9).toInt() // 縦幅:画面の90%に指定

        layoutParams.width = width
        layoutParams.height = height

        window.attributes = layoutParams
    }

    private fun setItem(){
        // On error a message shows, and the list keeps its current items.
        giftItemService.getGiftItems(chara)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Toast.makeText(requireContext(), "アイテムの取得に失敗しました", Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    it.items?.let { items ->
                        val bindableItems = items.map {
                            // Each card gets its own listener wrapping the outer one, so the point
                            // check runs before the caller hears of the tap.
                            GiftBindableItem(
                                it,
                                object: OnClickGiftItemListener {
                                    override fun onClick(giftItemEntity: GiftItemEntity) {
                                        val point = giftItemEntity.point
                                        // An item with no point cost never passes, and goes to the
                                        // charge prompt just like a balance that is too low.
                                        if (point != null && UserService.checkPoint(point)) {
                                            onClickGiftItemListener?.onClick(giftItemEntity)
                                            dismiss()
                                        } else {
                                            // ポイント不足
                                            showPointChargeDialog()
                                        }
                                    }
                                }
                            )
                        }

                        groupAdapter.update(bindableItems)
                    }
                }
            ).addTo(disposables)
    }

    /**
     * Choosing index 0 opens the charge dialog, and the other choice only closes the prompt.
     */
    private fun showPointChargeDialog(){
        val items = arrayOf("ポイントをチャージ", "キャンセル")

        AlertDialog.Builder(requireContext())
            .setTitle("ポイントが不足しています")
            .setItems(items){_, which ->
                if (which == 0) {
                    // Nothing opens if the fragment is no longer attached to a fragment manager.
                    fragmentManager?.let{
                        PointChargeDialogFragment(
                            object: OnPurchasedListener {
                                override fun onPurchased(isSuccess: Boolean) {
                                    // Only a successful purchase rereads UserService.point into
                                    // the label; the gift list itself is not fetched again.
                                    if (isSuccess) {
                                        UserService.point?.let{
                                            pointTextView.text = "所持ポイント: ${it}pt"
                                        }
                                    }
                                }
                            }
                        ).show(it,"Point Change")
                    }
                }
            }
            .show()
    }
}
