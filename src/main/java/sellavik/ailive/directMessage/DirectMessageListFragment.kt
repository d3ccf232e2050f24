/*
 * Shows the enabled characters in a grid and opens a direct-message screen for the one tapped.
 * onCreateView connects the RecyclerView to one GroupAdapter and starts getCharaList. getCharaList
 * fetches the list through DirectMessageListService, moves to the main thread and passes the
 * result to setCharaList. setCharaList wraps each enabled character in a
 * DirectMessageListBindableItem whose click starts DirectMessageActivity. Subscriptions are
 * collected in a CompositeDisposable, which onDetach clears.
 */
package sellavik.ailive.directMessage

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import sellavik.ailive.MainActivity
import sellavik.ailive.R
import sellavik.ailive.api.entity.CharaEntity
import sellavik.ailive.api.entity.CharaListEntity

/**
 * These Bundle keys are written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Lists the enabled characters; tapping one opens a direct message screen with it.
 * Use the [DirectMessageListFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DirectMessageListFragment : Fragment() {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set in onAttach only when the host context implements the interface. Otherwise it stays null
     * and onButtonPressed does nothing.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Holds the list request's subscription so that onDetach can cancel it before a result reaches
     * a detached fragment.
     */
    private val disposables = CompositeDisposable()

    private val directMessageService = DirectMessageListService()

    /**
     * Created with the fragment rather than the view, so it outlives a recreated view and is
     * attached to each new RecyclerView.
     */
    private var groupAdapter: GroupAdapter<ViewHolder> = GroupAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_direct_message_list, container, false)

        view.findViewById<RecyclerView>(R.id.recyclerView).also {
            it.adapter = groupAdapter
            // The grid takes its column count and per-item span sizes from the adapter.
            it.layoutManager = GridLayoutManager(it.context, groupAdapter.spanCount).also {
                it.spanSizeLookup = groupAdapter.spanSizeLookup
            }
        }

        (activity as MainActivity).setActionBarTitle("ダイレクトメッセージ")

        // Runs each time the view is created, so a recreated view fetches the list again.
        getCharaList()

        return view
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        disposables.clear()
        listener = null
    }

    /**
     * Implemented by a hosting activity that wants to receive interaction
     * events from this fragment.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    private fun getCharaList() {
        // The result is observed on the main thread because setCharaList updates the adapter and
        // the progress bar. On error only a log line is written and the progress bar stays
        // visible. The view is read with a safe call because it is null once the view has been
        // destroyed.
        directMessageService.getCharaList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Log.d("Debug", it.message)
                },
                onSuccess = {
                    setCharaList(it)
                    view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                }
            )
            .addTo(disposables)
    }

    private fun setCharaList(charaListEntity: CharaListEntity) {
        // A null charaList leaves the adapter unchanged. The check isEnabled == true drops both
        // false and null, so of three characters flagged true, false and null, only the first
        // becomes an item.
        charaListEntity.charaList?.filter {
            it.isEnabled == true
        }?.map {
            DirectMessageListBindableItem(it,
                object : OnClickCharaListener {
                    override fun onClick(charaEntity: CharaEntity) {
                        // The character name is passed to DirectMessageActivity under keyCharaName
                        // and may be null.
                        startActivity(Intent(activity, DirectMessageActivity::class.java)
                            .putExtra(DirectMessageActivity.keyCharaName, charaEntity.charaName))
                    }
                }
            )
        }?.also {
            // update replaces the adapter's whole content with this new list of items.
            groupAdapter.update(it)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment DirectMessageListFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            DirectMessageListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
