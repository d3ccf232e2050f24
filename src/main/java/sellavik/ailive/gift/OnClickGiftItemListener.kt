/*
 * Callback that receives the gift entity chosen from a card.
 */
package sellavik.ailive.gift

import sellavik.ailive.api.entity.GiftItemEntity

interface OnClickGiftItemListener {
    fun onClick(giftItemEntity: GiftItemEntity)
}
