/*
 * Wraps the JSON "status" array; Gson matches the key to the property name directly.
 */
package sellavik.ailive.api.entity

class CharaStatusListEntity {

    val status: List<CharaStatusEntity>? = null

}
