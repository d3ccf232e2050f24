/*
 * Gson model of one chara record; Gson runs the no-arg constructor, so fields missing from the
 * JSON keep these defaults.
 */
package sellavik.ailive.api.entity

import com.google.gson.annotations.SerializedName

class CharaEntity {

    @SerializedName("chara_name")
    val charaName: String? = null
    val icon: String? = null
    val url: String? = null
    val color: String? = null
    /**
     * Defaults to false, not null, when the is_enabled key is absent.
     */
    @SerializedName("is_enabled")
    val isEnabled: Boolean? = false
    val status: List<StatusEntity>? = null

}
