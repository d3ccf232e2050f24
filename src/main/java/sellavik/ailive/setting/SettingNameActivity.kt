/*
 * Lets the user set a name: the typed name is first sent to the API through SettingNameService,
 * and only after that completes is a user record created or renamed through UserService, chosen by
 * the boolean extra. MainActivity then opens and this screen finishes. setEnable turns the done
 * button off and shows the progress bar while work runs, and the failure paths turn it back on.
 * Pending subscriptions are held in disposables and cleared in onDestroy.
 */
package sellavik.ailive.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import sellavik.ailive.MainActivity
import sellavik.ailive.R
import sellavik.ailive.user.User
import sellavik.ailive.user.UserService

class SettingNameActivity: AppCompatActivity(){
    /**
     * Extra key for a Boolean telling whether the name is for a new account or a rename of an
     * existing one.
     */
    companion object{val KEY_IS_NEW_USER = "is_new_user"}
    private var isNewUser = true
    private val settingNameService = SettingNameService()
    private val disposables: CompositeDisposable = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_name)

        // Starting this screen without the extra counts as an error, so it finishes before any
        // view is wired.
        if (!intent.hasExtra(KEY_IS_NEW_USER)){
            Toast.makeText(baseContext, "不明なエラーが発生しました。", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The default true is never used, because the extra's presence was checked just above.
        isNewUser = intent.getBooleanExtra(KEY_IS_NEW_USER, true)

        val progressBar: ProgressBar = findViewById(R.id.progressBar)
        progressBar.visibility = View.INVISIBLE

        // A name already known to UserService is put in the field so it can be edited.
        UserService.name?.let{
            val editText:EditText = findViewById(R.id.editText)
            editText.setText(it)
        }

        findViewById<Button>(R.id.doneButton).setOnClickListener{
            // The button goes off before the request so repeated taps cannot start a second
            // registration.
            setEnable(false)

            Toast.makeText(baseContext, "設定中です・・・・・\n(数秒〜数分かかることがあります)", Toast.LENGTH_LONG).show()

            // Everything below needs the uid; when it is null no request is made.
            UserService.uid?.let { uid->
                val editText: EditText = findViewById(R.id.editText)
                // Only an empty field is rejected; a name of two spaces has length 2 and passes.
                if(editText.text.length > 0) {
                    // The API registration must complete before the UserService record is touched.
                    // Results are observed on the main thread because the callbacks update views,
                    // and the name is read again from the field on completion.
                    settingNameService.registerName(uid, findViewById<EditText>(R.id.editText).text.toString())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                            onError = {
                                Toast.makeText(baseContext, "登録処理に失敗しました。", Toast.LENGTH_SHORT).show()
                                setEnable(true)
                            },
                            onComplete = {
                                if (isNewUser)
                                    registNewUser(findViewById<EditText>(R.id.editText).text.toString())
                                else
                                    editExistUser(findViewById<EditText>(R.id.editText).text.toString())
                            }
                        ).addTo(disposables)
                }else{
                    Toast.makeText(baseContext, "名前を入力してください。", Toast.LENGTH_SHORT).show()
                    setEnable(true)
                }
            }
        }

    }

    internal fun registNewUser(name: String){
        // The uid was already checked as non-null in the click path that leads here.
        UserService.addUser(User(name, 200, UserService.uid!!), {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        },
        {
            Toast.makeText(baseContext, "新規ユーザの登録に失敗しました。", Toast.LENGTH_SHORT).show()
            setEnable(true)
        })
    }

    internal fun editExistUser(name: String){
        // Without a document id there is nothing to rename, so the failure toast is shown and the
        // button comes back.
        UserService.documentId?.run{
            // On success MainActivity is opened and this screen finishes, so the button stays off.
            UserService.editName(this, name, {
                startActivity(Intent(this@SettingNameActivity, MainActivity::class.java))
                finish()
            }, {
                Toast.makeText(this@SettingNameActivity, "更新に失敗しました。", Toast.LENGTH_SHORT).show()
                setEnable(true)
            })
        }?:run {
            Toast.makeText(this@SettingNameActivity, "更新に失敗しました。", Toast.LENGTH_SHORT).show()
            setEnable(true)
        }
    }

    /**
     * The done button is toggled and the progress bar shown while it is off. The text field stays
     * editable.
     */
    internal fun setEnable(value : Boolean){
        findViewById<Button>(R.id.doneButton).isEnabled = value
        findViewById<ProgressBar>(R.id.progressBar).visibility = if (value) View.INVISIBLE else View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes a pending registration so its callbacks do not reach a destroyed
        // activity.
        disposables.clear()
    }
}
