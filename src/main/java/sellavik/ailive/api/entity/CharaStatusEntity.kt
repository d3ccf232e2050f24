/*
 * Gson model of one status entry, with snake_case keys mapped by SerializedName; every field is
 * nullable and stays null when its key is missing.
 */
package sellavik.ailive.api.entity

import com.google.gson.annotations.SerializedName

class CharaStatusEntity {
    val chara: String? = null
    val description: String? = null
    val id: Int? = null
    val name: String? = null
    @SerializedName("name_label")
    val nameLabel: String? = null
    val value: String? = null
    @SerializedName("value_label")
    val valueLabel: String? = null
    /**
     * Kept as raw text; no date parsing happens here.
     */
    @SerializedName("end_at")
    val endAt: String? = null
}
