/*
 * Shows a form for teaching a question-and-answer pair, with the question prefilled and a title
 * supplied by the caller. A submit tap needs both fields filled and UserService.checkPoint(20) to
 * pass. When both hold, the pair goes to onClickLearnListener and the dialog closes. Otherwise a
 * toast appears, or a prompt that can open PointChargeDialogFragment. A second button opens a
 * terms page in a browser, and the window is widened to most of the screen once the activity
 * exists.
 */
package sellavik.ailive.learn

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import sellavik.ailive.R
import sellavik.ailive.pointCharge.OnPurchasedListener
import sellavik.ailive.pointCharge.PointChargeDialogFragment
import sellavik.ailive.user.UserService

class LearnTopicDialogFragment(val question:String = "",val title:String = "",val onClickLearnListener: OnClickLearnListener? = null) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system re-creates a shown dialog (after a rotation, say) without its caller's
        // listener, which nothing can give back, so that dialog closes.
        if (onClickLearnListener == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setTitle("My Custom Dialog")
        // Tapping outside the dialog cancels it without calling the listener.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dilalog_learn, container, false)
        val titleTextView = view.findViewById<TextView>(R.id.learn_title_text_view)
        val questionEditText = view.findViewById<EditText>(R.id.learn_question_edit_text)
        val answerEditText = view.findViewById<EditText>(R.id.learn_answer_edit_text)
        val button = view.findViewById<Button>(R.id.button)
        val guidelineButton = view.findViewById<Button>(R.id.guideline_button)
        questionEditText.setText(question)
        titleTextView.text = title

        button.setOnClickListener{
            // The text is not trimmed, so spaces alone count as input.
            if (questionEditText.text.toString().isNotEmpty() && answerEditText.text.toString().isNotEmpty()) {
                // When this check fails, nothing is sent and the form stays open beneath the
                // charge prompt.
                if (UserService.checkPoint(20)){
                    // The listener runs before dismiss and gets the text as it reads at the moment
                    // of the tap.
                    onClickLearnListener?.onClick(questionEditText.text.toString(), answerEditText.text.toString())
                    dismiss()
                } else {
                    showPointChargeDialog()
                }
            } else {
                Toast.makeText(view.context, "入力がされていません",Toast.LENGTH_SHORT).show()
            }
        }

        guidelineButton.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/kiyaku.html")))
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ダイアログの幅を変更する
        // These force unwraps throw if no dialog or window exists at this point.
        val window = dialog!!.window
        val params = window!!.attributes
        // For a screen 1080 px wide this gives 972 px; the height is left as it was.
        params.width = (resources.displayMetrics.widthPixels * 0.9).toInt() // 画面幅の90%に設定する
        window.attributes = params
    }

    private fun showPointChargeDialog() {

        // With no known point value no prompt appears, so the submit tap shows nothing.
        UserService.point?.let { point ->
            val items = arrayOf<CharSequence>("ポイントをチャージ", "キャンセル")
            AlertDialog.Builder(requireContext())
                .setTitle("ポイントが不足しています\n(現在:${point}pt)")
                .setItems(items) { _, which ->
                    when (which) {
                        // Index 0 is the charge entry; the cancel entry at index 1 matches no
                        // branch and only closes the list.
                        0 -> {
                            // Without a fragment manager, as when the fragment is detached, the
                            // charge dialog is not shown.
                            fragmentManager?.let {
                                val alert = PointChargeDialogFragment(object  : OnPurchasedListener {
                                    // The purchase result is not used here, so after charging the
                                    // user has to submit again.
                                    override fun onPurchased(isSuccess: Boolean) {}
                                })
                                alert.show(it,"Point Change")
                            }
                        }
                    }
                }
                .show()
        }
    }
}
