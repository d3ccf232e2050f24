/*
 * Reads a user_status object and a timeline list from one JSON object.
 */
package sellavik.ailive.api.entity

import com.google.gson.annotations.SerializedName

class MeEntity {

    @SerializedName("user_status")
    val userStatus: UserStatusEntity? = null
    val timeline: List<TimelineEntity>? = null
}
