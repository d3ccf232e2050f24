/*
 * Gson model of one comment; with no annotations, each JSON key must equal the property name
 * exactly, and missing keys leave null.
 */
package sellavik.ailive.api.entity

class CommentEntity {


    val id: Int? = null
    val name: String? = null
    val option: String? = null
    val comment: String? = null
    val photo: String? = null
    val uid: String? = null
    val date: String? = null
    val icon: String? = null
    val url: String? = null
    val exp: Int? = null
    val room: String? = null
    val source: String? = null

}
