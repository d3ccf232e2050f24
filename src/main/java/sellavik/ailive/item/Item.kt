/*
 * Immutable record of one listed item: id, title, description, image source and value.
 */
package sellavik.ailive.item

data class Item(
    val id: String,
    val itemTitle: String,
    val itemDescription: String,
    val imageUrl: String,
    val value: String
)
