/*
 * Wraps the JSON "ranking" array of RankEntity rows; null when missing.
 */
package sellavik.ailive.api.entity

class RankListEntity {

    val ranking: List<RankEntity>? = null

}
