/*
 * Shows a character's learn topics in a grid dialog and hands the tapped topic to the caller.
 * setItem asks LearnTopicService for the list, which runs on the IO scheduler, observes the result
 * on the main thread and replaces the items of groupAdapter; the RecyclerView built in
 * onCreateView reads from that same adapter. setItem runs from both onCreateDialog and
 * onCreateView, so one showing sends two requests and whichever answers later sets the list. Every
 * subscription goes into disposables, which onDestroy clears.
 */
package sellavik.ailive.learn

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import sellavik.ailive.api.entity.LearnTopicEntity

/**
 * chara is passed to the service as is; leaving the listener at its default null makes onCreate
 * close the dialog at once.
 */
class LearnTopicListDialogFragment (val chara: String = "", val onClickLearnTopicListener: OnClickLearnTopicListener? = null) : DialogFragment() {

    /**
     * Created once per fragment instance, so both setItem calls and the RecyclerView work on the
     * same adapter.
     */
    private var groupAdapter: GroupAdapter<ViewHolder> = GroupAdapter()
    private val learnTopicService = LearnTopicService()
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system re-creates a shown dialog (after a rotation, say) without its caller's
        // listener, which nothing can give back, so that dialog closes.
        if (onClickLearnTopicListener == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 標準のandroid.app.Dialogを生成
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setTitle("My Custom Dialog")
        dialog.setCanceledOnTouchOutside(true) // ダイアログ外タッチで閉じるか
        setItem()
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dilalog_learn_topic_select, container, false)

        //初期化
        view.findViewById<RecyclerView>(R.id.learnTopicSelectRecyclerView).apply {
            adapter = this@LearnTopicListDialogFragment.groupAdapter
            // The grid's column count comes from the adapter's spanCount, and its spanSizeLookup
            // lets each item set how many columns it fills.
            layoutManager = GridLayoutManager(this.context, this@LearnTopicListDialogFragment.groupAdapter.spanCount)
                .apply {
                    spanSizeLookup = this@LearnTopicListDialogFragment.groupAdapter.spanSizeLookup
                }
        }
        setItem()
        return view
    }

    /**
     * ダイアログが作成された時に実行されます
     * ここでダイアログのレイアウト設定をいじります
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = getDialog()!!
        val window = dialog.window!!

        // レイアウト設定
        val params = window.attributes
        val metrics = resources.displayMetrics
        val width = (metrics.widthPixels * 0.9).toInt() // 画面横幅の9割りの大きさ
        val height = (metrics.heightPixels * 0.9).toInt() // 画面縦幅の9割りの大きさ
        // On a 1080 x 1920 screen this gives a 972 x 1728 window; getDialog() and window are
        // forced non-null here, so this relies on the dialog already having been created.
        params.width = width
        params.height = height
        dialog.getWindow()!!.attributes = params
    }

    private fun setItem() {
        learnTopicService.getLearnTopicList(chara)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy (
                onSuccess = {
                    it.topics?.let {
                        groupAdapter.update(
                            it.map { learnTopicEntity ->
                                LearnTopicBindableItem(learnTopicEntity, object : OnClickLearnTopicListener {
                                    // A tap forwards the topic to the caller's listener, if there
                                    // is one, and then closes the dialog.
                                    override fun onClick(learnTopicEntity: LearnTopicEntity) {
                                        onClickLearnTopicListener?.onClick(learnTopicEntity)
                                        dismiss()
                                    }
                                })
                            }
                        )
                    }
                },
                onError = {
                    Toast.makeText(requireContext(), "お題の取得に失敗しました", Toast.LENGTH_SHORT).show()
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
