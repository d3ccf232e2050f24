/*
 * Wraps the JSON "chara" array as CharaEntity items; null if that key is absent.
 */
package sellavik.ailive.api.entity

import com.google.gson.annotations.SerializedName

class CharaListEntity {

    @SerializedName("chara")
    val charaList: List<CharaEntity>? = null

}
