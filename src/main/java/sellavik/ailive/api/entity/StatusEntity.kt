/*
 * Gson model of a status entry with the same fields as CharaStatusEntity except chara.
 */
package sellavik.ailive.api.entity

import com.google.gson.annotations.SerializedName

class StatusEntity {

    val id: Int? = null
    val name: String? = null
    /**
     * With no annotation, this binds only to a JSON key spelled exactly descritpion.
     */
    val descritpion: String? = null
    @SerializedName("end_at")
    val endAt: String? = null
    @SerializedName("name_label")
    val nameLabel: String? = null
    val value: String? = null
    @SerializedName("value_label")
    val valueLabel: String? = null

}
