/*
 * Callback through which a list card reports the tapped character.
 */
package sellavik.ailive.directMessage

import sellavik.ailive.api.entity.CharaEntity

interface OnClickCharaListener {
    fun onClick(charaEntity: CharaEntity)
}
