/*
 * Gson model of one timeline entry with title, description and date; all fields nullable.
 */
package sellavik.ailive.api.entity

class TimelineEntity {


    val id: Int? = null
    val title: String? = null
    val description: String? = null
    val date: String? = null
    val uid: String? = null
    val room: String? = null
    val icon: String? = null

}
