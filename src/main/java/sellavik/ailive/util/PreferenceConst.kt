/*
 * Holds the shared-preferences file name and the key strings that PreferenceUtil reads and writes.
 */
package sellavik.ailive.util

object PreferenceConst {
    val SAVE_FILE_NAME = "setting"
    val USER_NAME = "user_name"
    val IS_USED_YOYAKU_TOP_10 = "yoyaku_top10"
    val IS_WAITING_USED_YOYAKU_TOP_10 = "waiting_yoyaku_top10"
    val LAST_GET_BOUNUS_DATE = "last_get_bounus_date"
    val HAS_SHOWED_REVIEW_REQUEST = "has_showed_review_request"
}
