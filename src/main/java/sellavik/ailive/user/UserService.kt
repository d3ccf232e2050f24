/*
 * Caches one signed-in user's record from the Firestore "users" collection in mutable singleton
 * fields, and changes that record. fetchUser must succeed first, because it fills the uid, point
 * and documentId that addPoint and consumePoint check before writing. Point changes write a value
 * computed from the cached point and then call fetchUser again to refresh the cache. editName
 * writes only to the store and leaves the cached name unchanged.
 */
package sellavik.ailive.user

import android.os.Handler
import android.os.Looper
import com.google.firebase.firestore.FirebaseFirestore

object UserService {

    /**
     * Null until fetchUser finds a user, so checkPoint returns false before that.
     */
    var point: Int? = null
    var name: String = ""

    var uid: String? = null
    var documentId: String? = null
    var isFirstUser: Boolean = false

    /**
     * Looks up the first document whose uid field matches and posts exactly one callback to the
     * main looper, except when the task succeeds with a null result, where none fires.
     */
    fun fetchUser(uid: String, completation: () -> Unit, empty: () -> Unit, error: () -> Unit){
        val fs = FirebaseFirestore.getInstance()
        val ref = fs.collection("users")
        ref
            .whereEqualTo("uid", uid)
            .limit(1)
            .get()
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    val users = it.result ?: return@addOnCompleteListener
                    if (users.count() > 0) {
                        // あるよ
                        val user = users.first().toObject(User::class.java)
                        // The fields are filled before completation runs, so that callback can
                        // read them.
                        this.uid = user.uid
                        this.name = user.name
                        this.point = user.point
                        // This is the document's key, not the uid field, and it is needed for
                        // later updates.
                        this.documentId = users.documents.first().id

                        Handler(Looper.getMainLooper()).post {
                            completation()
                        }

                    } else {
                        Handler(Looper.getMainLooper()).post {
                            empty()
                        }
                    }

                } else {
                    // エラー
                    Handler(Looper.getMainLooper()).post {
                        error()
                    }
                }
            }
    }

    fun addUser(user: User, completation: () -> Unit, error: () -> Unit) {
        val fs = FirebaseFirestore.getInstance()
        val ref = fs.collection("users")
        ref.add(user)
            .addOnCompleteListener{}
            .addOnSuccessListener {
                // The flag is set only here, after the document was created.
                this.isFirstUser = true
                completation()
            }.addOnFailureListener{
                error()
            }
    }


    fun editName(documentId: String, name: String, completation: () -> Unit, error: () -> Unit) {
        val fs = FirebaseFirestore.getInstance()
        val ref = fs.collection("users")
        ref.document(documentId)
            .update("name", name)
            .addOnSuccessListener {
                completation()
            }
            .addOnFailureListener {
                error()
            }
    }

    /**
     * With a cached point of 10 and add 5, this writes 15, then fetchUser refreshes the cache; if
     * the refetch finds no user, error is called.
     */
    fun addPoint(add: Int, completation: () -> Unit, error: () -> Unit) {
        if (this.uid == null || this.point == null || this.documentId == null) {
            error()
            return
        }

        val fs = FirebaseFirestore.getInstance()
        val ref = fs.collection("users")
        ref.document(this.documentId!!)
            .update("point", this.point!! + add)
            .addOnSuccessListener{
                // ポイント更新された user を取得
                this.fetchUser(this.uid!!, completation, error, error)
            }
            // 通信エラー
            .addOnFailureListener{
                error()
            }
    }

    /**
     * With a cached point of 10 and consume 3, this writes 7; nothing here stops the stored value
     * from going below zero.
     */
    fun consumePoint(consume: Int, completation: () -> Unit, error: () -> Unit) {
        if (this.uid == null || this.point == null || this.documentId == null) {
            error()
            return
        }

        val fs = FirebaseFirestore.getInstance()
        val ref = fs.collection("users")
        ref.document(this.documentId!!)
            .update("point", this.point!! - consume)
            // ポイント更新された user を取得
            .addOnSuccessListener { this.fetchUser(this.uid!!, completation, error, error) }
            // 通信エラー
            .addOnFailureListener{ error() }
    }

    /**
     * With point 5, a check of 5 returns true and a check of 6 returns false.
     */
    fun checkPoint(check: Int): Boolean {
        if (this.point == null) return false
        return this.point!! >= check
    }
}
