/*
 * Reads and writes the app's settings in one private SharedPreferences file named by
 * PreferenceConst.SAVE_FILE_NAME. Each public save and get pair uses one key with one value type.
 * Writes pass through the private save, which picks the editor call by the value's runtime type.
 * Reads go through a typed getter that supplies a default when the key is missing. A key has to be
 * read with the type it was written with, or SharedPreferences throws ClassCastException.
 */
package sellavik.ailive.util

import android.content.Context
import android.content.SharedPreferences

object PreferenceUtil {
    /**
     * ユーザー名を保存します。
     *
     * @param userName ユーザー名
     */
    fun saveUserName(context: Context, userName: String) {
        save(context, PreferenceConst.USER_NAME, userName)
    }

    /**
     * ユーザー名を取得します。
     *
     * @return ユーザー名
     */
    fun getUserName(context: Context): String {
        return getStringData(context, PreferenceConst.USER_NAME)
    }

    fun saveHasShowedReviewRequest(context: Context, hasShown: Boolean) {
        save(context, PreferenceConst.HAS_SHOWED_REVIEW_REQUEST, hasShown)
    }

    fun getHasShowedReviewRequest(context: Context): Boolean {
        return getBooleanData(context, PreferenceConst.HAS_SHOWED_REVIEW_REQUEST)
    }

    /**
     * 最終取得ボーナス日を保存します。
     */
    fun saveLastBounusDate(context: Context) {
        // Stores the yyyyMMdd string from DateUtil.today, so a later getLastBounusDate result
        // equal to DateUtil.today means the date was saved on the same day.
        save(context, PreferenceConst.LAST_GET_BOUNUS_DATE, DateUtil.today)
    }

    /**
     * 最後に取得ボーナス日を取得します。
     *
     * @return 取得ボーナス日
     */
    fun getLastBounusDate(context: Context): String {
        return getStringData(context, PreferenceConst.LAST_GET_BOUNUS_DATE)
    }

    /**
     * 予約状態のBEST10を使用しているか保存する。
     *
     * @param isUsed true 使用している、false 使用していない
     */
    fun saveIsUsedYoyakuTop10(context: Context, isUsed: Boolean) {
        save(context, PreferenceConst.IS_USED_YOYAKU_TOP_10, isUsed)
    }

    /**
     * 予約状態のBEST10を使用しているか取得する。
     *
     * @return true 使用している、false 使用していない
     */
    fun getIsUsedYoyakuTop10(context: Context): Boolean {
        return getBooleanData(context, PreferenceConst.IS_USED_YOYAKU_TOP_10)
    }

    /**
     * 予約状態のBEST10の使用待ちかどうかを保存する。
     *
     * @param isWaiting true 使用待ち、false 使用待ちでない
     */
    fun saveIsWaitingUsedYoyakuTop10(context: Context, isWaiting: Boolean) {
        save(context, PreferenceConst.IS_WAITING_USED_YOYAKU_TOP_10, isWaiting)
    }

    /**
     * 予約状態のBEST10の使用待ちかどうかを取得する。
     *
     * @return true 使用待ち、false 使用待ちでない
     */
    fun getIsWaitingUsedYoyakuTop10(context: Context): Boolean {
        return getBooleanData(context, PreferenceConst.IS_WAITING_USED_YOYAKU_TOP_10)
    }

    private fun sharedPreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(PreferenceConst.SAVE_FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 保存する。
     *
     * @param key  キー
     * @param data 値
     */
    private fun save(context: Context, key: String, data: Any) {
        val pref = sharedPreference(context)
        val editor = pref.edit()
        // Only String, Boolean and Int are written; any other type leaves the editor without
        // changes, and the apply below then stores nothing.
        if (data is String) {
            editor.putString(key, data)
        } else if (data is Boolean) {
            editor.putBoolean(key, data)
        } else if (data is Int) {
            editor.putInt(key, data)
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after a save sees the new value.
        editor.apply()
    }

    /**
     * 整数型データを取得する。
     *
     * @param key キー
     * @return 値
     */
    private fun getIntData(context: Context, key: String): Int {
        // Returns -1 when the key has not been stored.
        return sharedPreference(context).getInt(key, -1)
    }

    /**
     * 文字列型データを取得する。
     *
     * @param key キー
     * @return 値
     */
    private fun getStringData(context: Context, key: String): String {
        // A key that was never saved returns the empty string, so getUserName and
        // getLastBounusDate give "" before their first save.
        return sharedPreference(context).getString(key, "")!!
    }

    /**
     * ブール型データを取得する。
     *
     * @param key キー
     * @return 値
     */
    private fun getBooleanData(context: Context, key: String): Boolean {
        // Unset keys read as false, so every Boolean getter returns false until its flag is saved.
        return sharedPreference(context).getBoolean(key, false)
    }
}
