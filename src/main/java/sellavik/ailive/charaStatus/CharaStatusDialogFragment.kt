/*
 * Shows a dialog with a character's name, icon and a grid of status cards. The name and icon come
 * from the fragment arguments. onCreateView inflates the layout, loads the icon with Picasso and
 * attaches the Groupie adapter to the grid. setItem requests the status list through
 * CharaStatusService, observes it on the main thread and replaces the adapter contents with one
 * CharaStatusBindableItem per entry. onActivityCreated then sizes the window, and onDestroy clears
 * the pending subscriptions.
 */
package sellavik.ailive.charaStatus

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import sellavik.ailive.R
import sellavik.ailive.util.AiLiveIconHelper

/**
 * charaName is the key passed to getStatus. icon is either a URL or a name that AiLiveIconHelper
 * resolves. Both are kept in the arguments, so a dialog that the system re-creates (after a
 * rotation, say) through the no-argument constructor gets them back.
 */
class CharaStatusDialogFragment(): DialogFragment() {
    constructor(charaName: String, icon: String): this() {
        arguments = Bundle().apply {
            putString("charaName", charaName)
            putString("icon", icon)
        }
    }
    /**
     * Both getters read the arguments on every access; requireArguments throws if the fragment has
     * no arguments, and the !! throws if the key is absent.
     */
    val charaName: String get() = requireArguments().getString("charaName")!!
    val icon: String get() = requireArguments().getString("icon")!!
    private var groupAdapter = GroupAdapter<ViewHolder>()
    private val charaStatusService = CharaStatusService()
    private val disposables = CompositeDisposable()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setTitle("My Custom Dialog")
        dialog.setCanceledOnTouchOutside(true)

        // Starts one status request; onCreateView starts another, and each result that arrives
        // replaces the adapter contents.
        setItem()

        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dilalog_chara_status, container, false)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)



        view.findViewById<TextView>(R.id.status_chara_name_text_view).also {
            it.text = charaName
        }
        view.findViewById<ImageView>(R.id.status_chara_icon_image_view).also {
            // Any icon value containing "http" is treated as a URL and loaded directly; any other
            // value is handed to AiLiveIconHelper and its result is loaded instead.
            if (icon.contains("http")) {
                Picasso.get().load(icon).fit().centerInside().into(it)

            } else {
                Picasso.get().load(AiLiveIconHelper.getIconResource(icon)).fit().centerInside().into(it)

            }
        }

        recyclerView.adapter = groupAdapter
        // The grid takes its span count and per-item span sizes from the Groupie adapter, so the
        // items decide how many columns they cover.
        val layoutManager = GridLayoutManager(recyclerView.context, groupAdapter.spanCount)
        layoutManager.spanSizeLookup = groupAdapter.spanSizeLookup
        recyclerView.layoutManager = layoutManager

        setItem()
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog!!.let {
            val window = it.window!!
            val params = window.attributes
            val displaymetrics = resources.displayMetrics
            // The window is set to 90% of the screen in each direction; for a 1080-pixel-wide
            // screen that is 972 pixels, and toInt drops any fraction.
            val dialogWidth = displaymetrics.widthPixels * 0.9
            val dialogHeight = displaymetrics.heightPixels * 0.9
            params.width = dialogWidth.toInt()
            params.height = dialogHeight.toInt()
            it.window!!.attributes = params
        }
    }

    private fun setItem() {
        charaStatusService.getStatus(charaName).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                onSuccess = {
                    it.status?.also {
                        // update diffs the new list against the current one; a null status list
                        // leaves the cards unchanged.
                        groupAdapter.update(it.map { CharaStatusBindableItem(it)  })
                    }
                },
                onError = {

                }
        ).addTo(disposables)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing drops a pending request, so a late response does not reach the adapter after
        // the fragment is destroyed.
        disposables.clear()
    }
}
