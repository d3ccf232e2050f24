/*
 * One ranking row; exp is read as a String, unlike the Int exp elsewhere.
 */
package sellavik.ailive.api.entity

class RankEntity {

    val username: String? = null
    val rank: Int? = null
    val icon: String? = null
    val exp: String? = null

}
