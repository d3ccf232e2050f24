/*
 * Wraps the JSON "items" array of gift items; null when missing.
 */
package sellavik.ailive.api.entity

class GiftItemListEntity {

    val items: List<GiftItemEntity>? = null

}
