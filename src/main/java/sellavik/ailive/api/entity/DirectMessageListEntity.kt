/*
 * Reads the JSON "dm_logs" array into messages; null if the key is absent.
 */
package sellavik.ailive.api.entity

import com.google.gson.annotations.SerializedName

class DirectMessageListEntity {

    @SerializedName("dm_logs")
    val messages: List<DirectMessageEntity>? = null

}
