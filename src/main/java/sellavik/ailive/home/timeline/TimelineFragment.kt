package sellavik.ailive.home.timeline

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
import sellavik.ailive.api.entity.TimelineListEntity

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [TimelineFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class TimelineFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private var listener: OnFragmentInteractionListener? = null
    /**
     * The adapter is created with the fragment, not the view; setTimeline replaces its contents.
     */
    private var groupAdapter = GroupAdapter<ViewHolder>()
    private val disposables = CompositeDisposable()
    private val timelineService = TimelineService()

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
        val view = inflater.inflate(R.layout.fragment_timeline, container, false)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = groupAdapter
        // Span count and per-item span sizes come from the Groupie adapter, so each item can set
        // its own width in the grid.
        val layoutManager = GridLayoutManager(recyclerView.context, groupAdapter.spanCount)
        layoutManager.spanSizeLookup = groupAdapter.spanSizeLookup
        recyclerView.layoutManager = layoutManager
        (activity as MainActivity).setActionBarTitle("タイムライン")

        getTimeline()

        return view
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is kept only when the host implements the interface; otherwise
        // onButtonPressed does nothing.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Disposing cancels a pending timeline request, so its callbacks do not run after detach.
        disposables.clear()
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     *
     * See the Android Training lesson [Communicating with Other Fragments]
     * (http://developer.android.com/training/basics/fragments/communicating.html)
     * for more information.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    private fun getTimeline(){
        // The service subscribes on io; results are moved to the main thread because the callbacks
        // change views and the adapter.
        timelineService.getTimeline()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError ={
                    Log.d("Debug", it.message)
                },
                onSuccess = { timelineList ->
                    // リスト取得成功
                    setTimeline(timelineList)
                    // プログレスバー終了
                    // The view may already be destroyed while the fragment is still attached
                    val progressBar = this.view?.findViewById<ProgressBar>(R.id.progressBar)
                    progressBar?.visibility = View.GONE
                }
            )
            .addTo(disposables)
    }

    private fun setTimeline(timelineEntityList: TimelineListEntity) {
        // A null list changes nothing; otherwise the items replace any already present, so a view
        // created again does not list them twice.
        timelineEntityList.timelineList?.map{ timeLineEntity ->
            TimelineBindableItem(timeLineEntity)
        }?.let { groupAdapter.update(it) }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String): TimelineFragment {
            return TimelineFragment().apply {
                // Parameters go into arguments so they survive recreation; onCreate reads them
                // back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
        }
    }
}
