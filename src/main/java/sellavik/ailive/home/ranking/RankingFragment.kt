/*
 * Shows the ranking list in a grid. When the view is created, the fragment attaches a groupie
 * adapter and asks RankingService for the ranking. On the main thread, the result becomes card
 * items that replace the adapter's contents. Every subscription goes into one CompositeDisposable,
 * which is released on detach. The host activity is cast to MainActivity to set the title, so any
 * other host makes that cast throw.
 */
package sellavik.ailive.home.ranking

import android.content.Context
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
import sellavik.ailive.api.entity.RankListEntity

/**
 * These keys are shared by newInstance, which writes the two strings, and onCreate, which reads
 * them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class RankingFragment : Fragment() {

    private var listener: OnFragmentInteractionListener? = null
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Holds the ranking subscriptions. It is cleared only in onDetach, so a request can outlive
     * the view but not the attachment.
     */
    private val disposables = CompositeDisposable()
    private val rankingService = RankingService()
    /**
     * One adapter lives as long as the fragment instance, so a recreated view reattaches the same
     * items.
     */
    private var groupAdapter = GroupAdapter<ViewHolder>()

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
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_ranking, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = groupAdapter
        // The span count and the per-item span sizes come from the adapter, so groupie decides how
        // many columns each item takes.
        recyclerView.layoutManager =
            GridLayoutManager(recyclerView.context, groupAdapter.spanCount).apply {
                spanSizeLookup = groupAdapter.spanSizeLookup
            }

        // A fetch starts each time the view is created. Its result replaces the contents of the
        // adapter that this fragment instance keeps.
        getRanking()

        (activity as MainActivity).setActionBarTitle("ランキング")
        return view
    }

    /**
     * Forwards the uri to the host only when onAttach found that the host implements the listener;
     * otherwise the call does nothing.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only for hosts that implement the interface, and onDetach clears it
        // again.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // clear disposes any pending request, so its callbacks do not run after detach. Unlike
        // dispose, it leaves the container usable if the fragment is attached again.
        disposables.clear()
        listener = null
    }

    interface OnFragmentInteractionListener {

        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * The request runs on the io scheduler set by RankingService. On error the failure is only
     * logged and the progress bar stays visible.
     */
    private fun getRanking() {
        rankingService.getRanking()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                Log.d("Debug", it.message.toString())
            }, onSuccess = {
                setRanking(it)
                // The view may already be destroyed while the fragment is still attached
                view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            }).addTo(disposables)
    }

    private fun setRanking(rankListEntity: RankListEntity) {
        // A null ranking list changes nothing. Otherwise the entries, in the order received,
        // replace the earlier ones, so a view created again does not list them twice.
        rankListEntity.ranking?.also {
            groupAdapter.update(it.map { rankEntity ->
               RankingBindableItem(rankEntity)
            })
        }

    }

    companion object {


        /**
         * Builds the fragment with both strings stored in its arguments under the keys that
         * onCreate reads.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            RankingFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
