/*
 * Gson model of one learn topic with point and date; fields default to null.
 */
package sellavik.ailive.api.entity

class LearnTopicEntity {

    val id: Int? = null
    val topic: String? = null
    val option: String? = null
    val point: Int? = null
    val date: String? = null

}
