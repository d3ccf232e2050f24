/*
 * Supplies the fixed list of selectable icons and maps an icon name to a drawable resource id. The
 * fourth argument of each Item in getIcons is a name that getIconResource resolves, so both must
 * be edited together when an icon is added or renamed.
 */
package sellavik.ailive.util

import sellavik.ailive.R
import sellavik.ailive.item.Item

/**
 * アイコンを取得します。
 */
object AiLiveIconHelper {

    /**
     * アイコン一覧を取得します。
     *
     * @return アイコン一覧
     */
    fun getIcons(): List<Item> {
        // Builds a new list on each call; callers get the entries in the order icon_1 through
        // icon_11, and each entry's fourth argument has a matching branch in getIconResource.
        return listOf(
            Item("icon_1", "かっぱ", "", "chara_kappa", "0pt"),
            Item("icon_2", "ぺんぎん", "", "chara_pengin", "0pt"),
            Item("icon_3", "ヒト", "", "chara_person", "0pt"),
            Item("icon_4", "ぼうず", "", "chara_bouzu", "0pt"),
            Item("icon_5", "ファラオ", "", "chara_farao", "0pt"),
            Item("icon_6", "うさぎ", "", "chara_usagi", "0pt"),
            Item("icon_7", "初心者", "", "chara_wakaba", "0pt"),
            Item("icon_8", "くじら", "", "chara_kuzira", "0pt"),
            Item("icon_9", "かえる", "", "chara_kaeru", "0pt"),
            Item("icon_10", "ねこ", "", "chara_neko2", "0pt"),
            Item("icon_11", "りす", "", "chara_risu", "0pt")
        )
    }

    /**
     * アイコンを取得します。
     *
     * @param name アイコン名
     * @return アイコン
     */
    fun getIconResource(name: String): Int {
        // Several names share a drawable: "droidchan_icon" and "droidchan" both give
        // icon_droidchan, and "chara_shiba" gives shiba_icon even though getIcons does not list
        // it. Any name with no branch, including an empty string, falls back to chara_wakaba, the
        // same result as "chara_wakaba".
        return when (name) {
            "droidchan_icon" -> R.drawable.icon_droidchan
            "droidchan" -> R.drawable.icon_droidchan
            "droidchan_normal" -> R.drawable.droidchan_normal
            "droidchan_blink" -> R.drawable.droidchan_blink
            "chara_kappa" -> R.drawable.chara_kappa
            "chara_pengin" -> R.drawable.chara_pengin
            "chara_person" -> R.drawable.chara_person
            "chara_bouzu" -> R.drawable.chara_bouzu
            "chara_farao" -> R.drawable.chara_farao
            "chara_usagi" -> R.drawable.chara_usagi
            "chara_wakaba" -> R.drawable.chara_wakaba
            "chara_kuzira" -> R.drawable.chara_kuzira
            "chara_kaeru" -> R.drawable.chara_kaeru
            "chara_neko2" -> R.drawable.chara_neko2
            "chara_risu" -> R.drawable.chara_risu
            "chara_shiba" -> R.drawable.shiba_icon
            else -> R.drawable.chara_wakaba
        }
    }
}
