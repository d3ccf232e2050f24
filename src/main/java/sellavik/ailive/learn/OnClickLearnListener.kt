/*
 * Callback that receives a question and its answer as two plain strings.
 */
package sellavik.ailive.learn

interface OnClickLearnListener {
    fun onClick(question: String, answer: String)
}
