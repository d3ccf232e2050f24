/*
 * Holds the nested "me" object, not a list; null if the key is absent.
 */
package sellavik.ailive.api.entity

class MeListEntity {

    val me: MeEntity? = null

}
