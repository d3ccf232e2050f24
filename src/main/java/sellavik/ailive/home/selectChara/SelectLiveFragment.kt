/*
 * Shows a grid of characters loaded from SelectCharaService under a banner ad, and may grant a
 * one-time 1000-point bonus when the screen is created. The list request starts in onCreate,
 * before any view exists, and its items go into groupAdapter, which onCreateView attaches to the
 * RecyclerView, so the grid fills in whichever finishes first. Tapping an enabled character opens
 * LiveActivity with its name, while tapping any other character opens its url with an ACTION_VIEW
 * intent. The request is held in disposables and cleared on detach.
 */
package sellavik.ailive.home.selectChara

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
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
import sellavik.ailive.live.LiveActivity
import sellavik.ailive.user.UserService
import sellavik.ailive.util.PreferenceUtil

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SelectLiveFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var adview: AdView
    private val selectCharaService = SelectCharaService()
    private val disposables = CompositeDisposable()
    /**
     * Created once per fragment instance and reattached by every onCreateView, so items already
     * added survive recreation of the view.
     */
    private var groupAdapter = GroupAdapter<ViewHolder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
        // Called here rather than in onCreateView, so recreating the view (for example, on return
        // from the back stack) does not add the same characters to groupAdapter twice.
        getCharaList()

        // Continues only when the bonus is not yet used and a grant is waiting. Any other
        // combination of the two flags returns early.
        if (!(PreferenceUtil.getIsUsedYoyakuTop10(requireContext()) == false && PreferenceUtil.getIsWaitingUsedYoyakuTop10(requireContext()) == true)) {
            return
        }

        // The waiting flag is cleared before the request, so an onCreate before its result does not
        // add the points again, and a failure sets it back so the next onCreate tries again. The
        // callbacks use the application context, as the user may have left the screen by then.
        val context = requireContext().applicationContext
        PreferenceUtil.saveIsWaitingUsedYoyakuTop10(context, false)
        UserService.addPoint(1000, {
            PreferenceUtil.saveIsUsedYoyakuTop10(context, true)
            Toast.makeText(context, "予約トップ10の特典を付与しました！", Toast.LENGTH_LONG).show()
        }, {
            PreferenceUtil.saveIsWaitingUsedYoyakuTop10(context, true)
            Toast.makeText(context, "予約トップ10の特典付与に失敗しました。しばらく経ってからこの画面を開いてください", Toast.LENGTH_LONG).show()
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_select_live, container, false)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = groupAdapter
        // The span count and spanSizeLookup come from groupAdapter, so each item decides how many
        // columns it fills.
        val gridLayoutManager = GridLayoutManager(recyclerView.context, groupAdapter.spanCount)
        gridLayoutManager.spanSizeLookup = groupAdapter.spanSizeLookup
        recyclerView.layoutManager = gridLayoutManager

        (activity as MainActivity).setActionBarTitle("Live")

        MobileAds.initialize(activity)
        adview = view.findViewById(R.id.adView)
        val adRequest =
                AdRequest.Builder()
                        .build()
        adview.loadAd(adRequest)

        return view
    }

    override fun onDestroyView() {
        // adview is reassigned on each onCreateView, so the ad tied to this view is destroyed
        // along with it.
        adview.destroy()
        super.onDestroyView()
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
        // clear() cancels a pending list request so its result is not delivered after detach, and
        // leaves disposables usable if the fragment is attached again.
        disposables.clear()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    private fun getCharaList() {
        selectCharaService.getCharaList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Log.d("Debug", it.message)
                },
                onSuccess = {
                    setCharaList(it)
                    // The view may already be destroyed while the fragment is still attached
                    val progressbar = view?.findViewById<ProgressBar>(R.id.progressBar)
                    progressbar?.visibility = View.GONE
                }
            )
            .addTo(disposables)
    }

    private fun setCharaList(charaListEntity: CharaListEntity) {
        // A null charaList adds nothing. Each entity gets its own click listener.
        charaListEntity.charaList?.forEach { entity ->
            groupAdapter.add(
                SelectCharaBindableItem(entity, object :
                    OnClickCharaListener {
                    override fun onClick(charaEntity: CharaEntity) {
                        // Compared with true, so a null isEnabled takes the url branch. A null url
                        // then does nothing.
                        if (charaEntity.isEnabled == true) {
                            val intent =
                                Intent(activity, LiveActivity::class.java)
                            // The name comes from the loop's entity captured by this listener, not
                            // from the charaEntity parameter.
                            intent.putExtra(LiveActivity.KEY_LIVE_CHARA_NAME, entity.charaName)
                            startActivity(intent)
                        } else {
                            charaEntity.url?.let {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                            }
                        }
                    }
                })
            )
        }

    }

    companion object {
        /**
         * The arguments go into a Bundle because the framework recreates fragments through the
         * no-argument constructor and restores only arguments.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                SelectLiveFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
