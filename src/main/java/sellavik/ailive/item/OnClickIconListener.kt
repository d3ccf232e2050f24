/*
 * Callback through which an item card reports the Item that was tapped.
 */
package sellavik.ailive.item

interface OnClickIconListener{
    fun onClick(item: Item)
}
