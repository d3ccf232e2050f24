/*
 * Gson model of a gift item with a point amount; stateName and stateValue come from snake_case
 * keys via SerializedName.
 */
package sellavik.ailive.api.entity

import com.google.gson.annotations.SerializedName

class GiftItemEntity {

    val id: Int? = null
    val name: String? = null
    val description: String? = null
    val point: Int? = null
    val icon: String? = null
    @SerializedName("state_name")
    val stateName: String? = null
    @SerializedName("state_value")
    val stateValue: String? = null


}
