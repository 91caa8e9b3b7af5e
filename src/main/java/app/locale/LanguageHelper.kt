package app.locale

import java.util.Locale

abstract class LanguageHelper {

    companion object {

        /**
         * 判断手机语言系统是否是中文
         * @return true:中文系统, false 外文系统，其他地区
         */
        fun isChinese(): Boolean {
            // Matches any Chinese locale, for example zh_CN or zh_TW, regardless of region.
            return Locale.getDefault().toString().lowercase(Locale.getDefault()).startsWith("zh")
        }

        fun isEnglish(): Boolean = Locale.getDefault().language == "en"

        /** The works community (recommended works, sharing a work) is offered in Chinese only. */
        fun isCommunityEnabled(): Boolean = isChinese()

        /** The share channels (WeChat, QQ) are offered in Chinese only. */
        fun isShareEnabled(): Boolean = isChinese()
    }
}
