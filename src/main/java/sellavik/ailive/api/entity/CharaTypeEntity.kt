/*
 * Gson model of chara type data: two image sources plus Int counters, each null when its key is
 * missing.
 */
package sellavik.ailive.api.entity

import com.google.gson.annotations.SerializedName

class CharaTypeEntity {


    @SerializedName("source_image_normal")
    val sourceImageNormal: String? = null
    /**
     * The property name differs from its JSON key, so only the annotation links them.
     */
    @SerializedName("source_image_mabataki")
    val sourceImageBlink: String? = null
    val exp: Int? = null
    val level: Int? = null
    @SerializedName("next_exp")
    val nextExp: Int? = null
    @SerializedName("learn_count")
    val learnCount: Int? = null
    @SerializedName("comment_count")
    val commentCount: Int? = null

}
