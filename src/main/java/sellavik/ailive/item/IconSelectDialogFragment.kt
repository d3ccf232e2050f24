/*
 * Lets the user pick an icon from a grid and send it as their new icon. onCreateDialog fills the
 * adapter through setItem, onCreateView attaches that adapter to a grid, and onActivityCreated
 * sizes the window to 90% of the screen. A click reads the current user id and sends the icon's
 * imageUrl through IconSelectService, then closes the dialog on the main thread. Without a user
 * id, a click only closes the dialog.
 */
package sellavik.ailive.item

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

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
import sellavik.ailive.home.myPage.UpdateIconListener
import sellavik.ailive.user.UserService
import sellavik.ailive.util.AiLiveIconHelper

/**
 * Shows the icon grid; once an update attempt ends it calls updateIconListener.onUpdated and
 * closes. A dialog that the system re-creates (after a rotation, say) has no listener, and only
 * updates the icon.
 */
class IconSelectDialogFragment(val updateIconListener: UpdateIconListener? = null):DialogFragment(){
    /**
     * Filled on each onCreateDialog call; the grid built in onCreateView shows whatever it already
     * holds.
     */
    private var groupAdapter = GroupAdapter<ViewHolder>()
    private val iconSelectService = IconSelectService()
    private val disposables = CompositeDisposable()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setTitle("My Custom Dialog")
        dialog.setCanceledOnTouchOutside(true)
        // Runs before onCreateView, so the adapter already has every icon when the grid is
        // attached.
        setItem()
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        val view = inflater.inflate(R.layout.fragment_dilalog_item_select, container, false)

        val recyclerView = view.findViewById<RecyclerView>(R.id.item_recycler_view)
        val titleTextView = view.findViewById<TextView>(R.id.item_title_text_view)
        val descriptionTextView = view.findViewById<TextView>(R.id.item_description_text_view)

        titleTextView.text = "アイコンを選択"
        descriptionTextView.text = "トークで利用するアイコンを変更します"

        recyclerView.adapter = groupAdapter
        // Span count and span lookup both come from the adapter, so each item's span size decides
        // how many items share a row.
        val layoutManager = GridLayoutManager(recyclerView.context, groupAdapter.spanCount)
        layoutManager.spanSizeLookup = groupAdapter.spanSizeLookup
        recyclerView.layoutManager = layoutManager

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both assertions throw if the fragment is not showing a dialog or the dialog has no
        // window yet.
        val dialog = dialog!!
        val window = dialog.window!!
        val attributes = window.attributes
        val displayMetrics = resources.displayMetrics
        // For a screen 1080 pixels wide this gives 972; toInt drops any fraction.
        val width = (displayMetrics.widthPixels * 0.9).toInt() //ダイアログの幅は画面幅の90%にする
        val height = (displayMetrics.heightPixels * 0.9).toInt() //ダイアログの高さは画面高さの90%にする
        attributes.width = width
        attributes.height = height
        // Assigning the attributes back is what makes the window apply the new size.
        dialog.window!!.attributes = attributes
    }

    private fun setItem() {
        for (item in AiLiveIconHelper.getIcons()) {
            groupAdapter.add(ItemBindableItem(item, object: OnClickIconListener {
                override fun onClick(item: Item) {
                    // Read at click time, so a user id set after the dialog opened is still used.
                    val uid = UserService.uid

                    // ユーザーIDが取得できた場合にアイコンを更新する
                    if (uid != null) {
                        // The icon's imageUrl is the value sent as the new icon.
                        iconSelectService.updateIcon(uid, item.imageUrl)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally {
                                // doFinally runs after completion, error or dispose, so the
                                // listener is called and the dialog closes whether or not the
                                // update succeeded. It comes after observeOn, so both happen on
                                // the main thread.
                                updateIconListener?.onUpdated()
                                dismiss()
                            }
                            .subscribeBy(
                                onError = {
                                    context?.let {
                                        // context is null once the fragment is detached, and then
                                        // no toast is shown; the dialog still closes through
                                        // doFinally.
                                        Toast.makeText(it, "アイコンの変更に失敗しました", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            )
                            .addTo(disposables)
                    } else {
                        // No request is made here, and updateIconListener is not called.
                        dismiss()
                    }
                }
            }))
        }
    }
}
