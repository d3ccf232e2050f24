/*
 * Callback that receives the character entity of the tapped SelectCharaBindableItem.
 */
package sellavik.ailive.home.selectChara

import sellavik.ailive.api.entity.CharaEntity

interface OnClickCharaListener {
    fun onClick(charaEntity: CharaEntity)
}
