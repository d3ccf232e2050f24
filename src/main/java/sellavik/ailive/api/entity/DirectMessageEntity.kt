/*
 * Gson model of one direct message entry holding question and answer text; every field defaults to
 * null.
 */
package sellavik.ailive.api.entity

class DirectMessageEntity {

    val username: String? = null
    val room: String? = null
    val question: String? = null
    val answer: String? = null
    val date: String? = null
    val uid: String? = null
    val icon: String? = null

}
