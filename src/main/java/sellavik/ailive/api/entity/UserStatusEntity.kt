/*
 * Gson model of the user's status: exp and point counters plus identity fields.
 */
package sellavik.ailive.api.entity

import com.google.gson.annotations.SerializedName

class UserStatusEntity {

    /**
     * Mapped from the snake_case key call_name; null when that key is missing.
     */
    @SerializedName("call_name")
    val callName: String? = null
    val exp: Int? = null
    val point: Int? = null
    val id: Int? = null
    val uid: String? = null
    val username: String? = null
    val icon: String? = null
    val date: String? = null

}
