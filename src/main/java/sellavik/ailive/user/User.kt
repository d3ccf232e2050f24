/*
 * Plain user record whose defaulted fields allow construction without arguments.
 */
package sellavik.ailive.user

data class User(val name: String = "", val point: Int = 0, val uid: String = "")
