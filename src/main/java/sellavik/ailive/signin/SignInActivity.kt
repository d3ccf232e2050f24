/*
 * Signs the user in either with a Google account, exchanged for a Firebase credential, or
 * anonymously through Firebase, and then looks up the resulting uid in the Firestore users
 * collection. Both paths lead to moveToNextWithCheckUser. It stores the uid in UserService and
 * opens SettingNameActivity, flagged as a new user, when no matching document exists, or
 * MainActivity otherwise, finishing this screen either way. While a request is in flight,
 * setEnable(false) disables both buttons and shows the progress bar, and every failure branch
 * calls setEnable(true) to restore them.
 */
package sellavik.ailive.signin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import sellavik.ailive.MainActivity
import sellavik.ailive.R
import sellavik.ailive.setting.SettingNameActivity
import sellavik.ailive.user.UserService

class SignInActivity: AppCompatActivity() {
    /**
     * Request code that onActivityResult compares against to recognise the result of the Google
     * sign-in intent.
     */
    private val RC_SIGN_IN = 1

    override fun onResume() {
        super.onResume()

        // Re-enables both buttons and hides the progress bar whenever the screen comes back to the
        // foreground.
        setEnable(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)

        val progress = findViewById<ProgressBar>(R.id.progressBar)
        // Hidden at start, and setEnable(false) makes it visible while a request runs.
        progress.visibility = View.INVISIBLE

        val googleSignin = findViewById<Button>(R.id.googleSigninButton)
        googleSignin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Locked before launching the chooser so a second tap cannot start another
                // request.
                setEnable(false)

                signIn()
            }
        })

        val noUseSignin = findViewById<Button>(R.id.noUseSigninButton)
        noUseSignin.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                setEnable(false)

                Toast.makeText(
                    baseContext, "サインインの処理中です・・・・",
                    Toast.LENGTH_LONG
                ).show()

                val auth = FirebaseAuth.getInstance()
                // Passing the activity scopes the listener to it, so the listener is removed once
                // the activity stops.
                auth.signInAnonymously().addOnCompleteListener(this@SignInActivity, object: OnCompleteListener<AuthResult>{
                    override fun onComplete(task: Task<AuthResult>) {
                        // The uid null check guards the forced unwrap on the next line.
                        if (task.isSuccessful && auth.uid != null) {
                            moveToNextWithCheckUser(auth.uid!!)
                        } else {
                            setEnable(true)
                            Toast.makeText(
                                baseContext, "通信に失敗しました。ネットワーク環境をお確かめの上、再度お試しください。",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
            }
        })
    }

    private fun signIn() {
        // Asking for an ID token with the web client id makes the returned account carry the token
        // that firebaseAuthWithGoogle needs for the Firebase credential.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when the chooser is cancelled or Google sign-in
                // fails, which sends control to the catch branch.
                val account = task.getResult(ApiException::class.java) ?: throw NullPointerException()
                firebaseAuthWithGoogle(account)

                // The Firebase exchange runs asynchronously, so the UI stays locked until its
                // listener either navigates away or calls setEnable(true).
                setEnable(false)

                Toast.makeText(
                    baseContext, "サインインの処理中です・・・・",
                    Toast.LENGTH_LONG
                ).show()
            } catch (e: ApiException) {
                // Google Sign In failed, update UI appropriately
                Toast.makeText(
                    baseContext, "サインインに失敗しました。",
                    Toast.LENGTH_SHORT
                ).show()

                setEnable(true)
            }
        }
    }

    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        val auth = FirebaseAuth.getInstance()
        // Only the Google ID token is passed, and the access token argument is null.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)

        auth.signInWithCredential(credential)

        .addOnCompleteListener(this, object : OnCompleteListener<AuthResult> {
            override fun onComplete(task: Task<AuthResult>) {
                if (task.isSuccessful && auth.uid != null) {
                    moveToNextWithCheckUser(auth.uid!!)
                } else {
                    Toast.makeText(
                        baseContext, "サインインに失敗しました。",
                        Toast.LENGTH_SHORT
                    ).show()

                    setEnable(true)
                }
            }
        })
    }

    fun moveToNextWithCheckUser(uid: String) {
        val db = FirebaseFirestore.getInstance()

        // Existence check that fetches at most one document whose uid field equals the signed-in
        // uid.
        db.collection("users").whereEqualTo("uid", uid).limit(1)
            .get().addOnCompleteListener(object : OnCompleteListener<QuerySnapshot>{
                override fun onComplete(it: Task<QuerySnapshot>) {
                    if (it.isSuccessful) {
                        // Set only when the query succeeds, before either navigation.
                        UserService.uid = uid
                        // A zero count means a first sign-in. A null result compares unequal to 0
                        // (null == 0 is false), so it goes to MainActivity.
                        if(it.result?.count() == 0) {
                            val intent = Intent(this@SignInActivity, SettingNameActivity::class.java)
                            intent.putExtra(SettingNameActivity.KEY_IS_NEW_USER, true)
                            startActivity(intent)
                            finish()
                        } else {
                            startActivity(Intent(this@SignInActivity, MainActivity::class.java))

                            finish()
                        }
                    } else {
                        Toast.makeText(
                            baseContext, "サインインに失敗しました。",
                            Toast.LENGTH_SHORT
                        ).show()
                        setEnable(true)
                    }
                }
            })

    }

    /**
     * false disables both buttons and shows the progress bar, and true reverses both.
     */
    fun setEnable(enable: Boolean) {
        findViewById<Button>(R.id.noUseSigninButton).isEnabled = enable
        findViewById<Button>(R.id.googleSigninButton).isEnabled = enable

        if (enable) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        } else {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        }
    }
}
