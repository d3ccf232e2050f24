/*
 * Formats the current device date as a yyyyMMdd string in the default time zone.
 */
package sellavik.ailive.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 現在日付を取得します。
 */
object DateUtil {

    /**
     * 現在日付を取得します。
     *
     * @return 現在日付
     */
    val today: String
        get() {
            val date = Date()
            // A fresh formatter is made per call, so no instance is shared.
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            return sdf.format(date)
        }
}
