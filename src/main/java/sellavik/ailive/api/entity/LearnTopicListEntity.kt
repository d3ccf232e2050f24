/*
 * Wraps the JSON "topics" array; null if the key is absent.
 */
package sellavik.ailive.api.entity

class LearnTopicListEntity {

    val topics: List<LearnTopicEntity>? = null

}
