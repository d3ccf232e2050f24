/*
 * Shared constant holding the server's base address; being a val, it cannot be reassigned.
 */
package sellavik.ailive.api.const_

object ApiUrl {
    val END_POINT: String = "https://app.example"
}
