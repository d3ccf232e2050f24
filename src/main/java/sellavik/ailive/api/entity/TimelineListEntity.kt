/*
 * Reads the JSON "timeline" array into timelineList; null if absent.
 */
package sellavik.ailive.api.entity

import com.google.gson.annotations.SerializedName

class TimelineListEntity {

    @SerializedName("timeline")
    val timelineList: List<TimelineEntity>? = null

}
