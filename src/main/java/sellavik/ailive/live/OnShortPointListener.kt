/*
 * Callback with a single method, onShortPoint, that takes no arguments.
 */
package sellavik.ailive.live

interface OnShortPointListener {

    fun onShortPoint()
}
