/*
 * Shows the user's profile page. Name and point come from UserService when the view is created,
 * then fetchMe loads exp, icon and timeline through MyPageService and fills the views and a
 * GroupAdapter-backed grid. The settings button opens a dialog with three choices: renaming (opens
 * SettingNameActivity and finishes the host activity), point charging (refreshes the point text
 * when the charge dialog reports back) and icon change (calls fetchMe again). Each fetch
 * subscription goes into a CompositeDisposable that is cleared in onDestroyView. After a
 * successful fetch, a review prompt may appear once, when points exceed 600.
 */
package sellavik.ailive.home.myPage

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import sellavik.ailive.MainActivity
import sellavik.ailive.R
import sellavik.ailive.api.entity.TimelineEntity
import sellavik.ailive.home.timeline.TimelineBindableItem
import sellavik.ailive.item.IconSelectDialogFragment
import sellavik.ailive.pointCharge.OnPurchasedListener
import sellavik.ailive.pointCharge.PointChargeDialogFragment
import sellavik.ailive.setting.SettingNameActivity
import sellavik.ailive.user.UserService
import sellavik.ailive.util.AiLiveIconHelper
import sellavik.ailive.util.PreferenceUtil

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [MyPageFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MyPageFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Used by both the RecyclerView and its layout manager; setTimeline replaces its items as a
     * whole.
     */
    private var groupAdapter = GroupAdapter<ViewHolder>()
    private val myPageService = MyPageService()
    /**
     * Collects the fetchMe subscriptions so they can be cut off together when the view goes away.
     */
    private val disposables = CompositeDisposable()

    /**
     * Assigned in onCreateView; the point-charge callback that writes it can only be created after
     * that.
     */
    private lateinit var pointTextView: TextView
    /**
     * Nullable, so fetchMe's success callback writes through a safe call; assigned in
     * onCreateView.
     */
    private var iconImageView: ImageView? = null
    private var expTextView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back the strings stored by newInstance; when no arguments are set, both fields
        // stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_my_page, container, false)

        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.adapter = groupAdapter

        // Span count and span lookup both come from the adapter, so each Groupie item decides how
        // many columns it takes.
        val layoutManager = GridLayoutManager(recyclerView.context, groupAdapter.spanCount)
        layoutManager.spanSizeLookup = groupAdapter.spanSizeLookup
        recyclerView.layoutManager = layoutManager
        (activity as MainActivity).setActionBarTitle("マイページ")
        val nameTextView: TextView = view.findViewById(R.id.user_name_text_view)
        pointTextView = view.findViewById(R.id.point_text_view)

        val settingButton: Button = view.findViewById(R.id.settingButton)
        expTextView = view.findViewById(R.id.exp_text_view)
        iconImageView = view.findViewById(R.id.user_icon_image_view)

        nameTextView.text = UserService.name
        // A null point is shown as 0.
        pointTextView.text = (UserService.point?.toString() ?: "0")
        // Runs after the views are found, because its callback writes to expTextView and
        // iconImageView.
        fetchMe()

        settingButton.setOnClickListener {
            // The dialog reports the index of the tapped entry, so this order must match the
            // branches below: 0 rename, 1 charge, 2 icon.
            val items = arrayOf("名前を変更", "ポイントをチャージ", "アイコンを変更")
            AlertDialog.Builder(requireContext())
                .setTitle("操作を選択")
                .setItems(items) { _, which ->
                    when (which) {
                        0 -> {
                            val intent = Intent(requireContext(), SettingNameActivity::class.java).apply {
                                // false tells the name screen that this is an existing user.
                                putExtra(SettingNameActivity.KEY_IS_NEW_USER, false)
                            }
                            startActivity(intent)
                            // Finishing the host means that leaving the name screen does not
                            // return to this page.
                            activity?.finish()
                        }
                        1 -> {
                            // fragmentManager is null while the fragment is detached; in that case
                            // no dialog opens.
                            fragmentManager?.let {
                                PointChargeDialogFragment(object : OnPurchasedListener {
                                    override fun onPurchased(isSuccess: Boolean) {
                                        // Rereads UserService.point whether or not isSuccess is
                                        // true, and shows 0 when it is null.
                                        pointTextView.text = (UserService.point?.toString() ?: "0")
                                    }
                                }).show(it, "Point Change")
                            }
                        }
                        2 -> {
                            fragmentManager?.let {
                                IconSelectDialogFragment(object : UpdateIconListener {
                                    override fun onUpdated() {
                                        // Refetches the whole profile rather than setting the icon
                                        // locally, so the exp and timeline are reloaded too.
                                        fetchMe()
                                    }
                                }).show(it, "Icon Change")
                            }
                        }
                    }
                }
                .show()
        }
        return view
    }

    /**
     * Nothing is requested without a uid. Results are observed on the main thread because they
     * write to views, and a load still running when the view is destroyed is dropped. A missing
     * exp appears as "exp:null", since a null toString gives "null". The review prompt is checked
     * after every successful load.
     */
    fun fetchMe() {
        UserService.uid?.let { uid ->
            myPageService.getMe(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        Toast.makeText(requireContext(), "プロフィールの取得に失敗しました", Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = { meListEntity ->
                        expTextView?.text = "exp:${meListEntity.me?.userStatus?.exp.toString()}"
                        meListEntity?.me?.userStatus?.icon?.let {
                            // Loads the drawable resource id and scales it to fit within the image
                            // view's bounds while keeping its aspect ratio.
                            Picasso.get()
                                .load(AiLiveIconHelper.getIconResource(it))
                                .fit()
                                .centerInside()
                                .into(iconImageView)
                        }
                        meListEntity.me?.timeline?.let {
                            // Only a non-null timeline replaces the list; a null one leaves the
                            // current items in place.
                            setTimeline(it)
                        }

                        showReviewRequestIfNeeded()
                    }
                ).addTo(disposables)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike dispose, keeps the container usable, so it can take new subscriptions if
        // the view is recreated.
        disposables.clear()
    }

    /**
     * Forwards the uri only if the host implemented the listener when it attached; otherwise
     * nothing happens.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that do not implement the interface are still accepted, and listener stays null.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped on detach, so the fragment keeps no reference to the old host.
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    private fun showReviewRequestIfNeeded() {
        // When the point is unknown, the prompt is not considered at all.
        val point = UserService.point ?: return

        // Example: point 601 with the flag unset shows the dialog, while 600 does not, because the
        // check is strictly greater than.
        if (point > 600 && !PreferenceUtil.getHasShowedReviewRequest(requireContext())) {
            // The flag is saved before the dialog shows, so the prompt appears at most once, even
            // when it is cancelled.
            PreferenceUtil.saveHasShowedReviewRequest(requireContext(), true)
            AlertDialog.Builder(requireContext())
                .setTitle("よかったら評価レビューを書いてみませんか？")
                .setMessage("AIキャラの成長やアプリの改善の励みになります")
                .setPositiveButton("評価する") { _, _ ->
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=sellavik.ailive")
                        )
                    )
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    private fun setTimeline(timelineEntityList: List<TimelineEntity>) {
        // Each entity becomes a TimelineBindableItem, and update diffs them against the current
        // items, so an empty list clears the grid.
        val items = timelineEntityList.map {
            TimelineBindableItem(it)
        }
        groupAdapter.update(items)
    }

    /**
     * newInstance packs both strings into the arguments Bundle, where the fragment can read them
     * back in onCreate, including after it is recreated.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MyPageFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MyPageFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
