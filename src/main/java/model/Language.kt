/*
 * Lists the selectable languages, and languageList keeps their declaration order.
 */
package model

import java.util.Locale

/**
 * The languages the translator offers, by the code the server takes.
 */
enum class Language(val code: String) {
    LOCALE_KO("ko"),
    LOCALE_EN("en"),
    LOCALE_JA("ja"),
    LOCALE_ZH_CN("zh-CN"),
    LOCALE_ZH_TW("zh-TW"),
    LOCALE_DE("de"),
    LOCALE_FR("fr"),
    LOCALE_RU("ru");

    /**
     * captureLanguageMap gives each code Locale's three-letter form: "en" becomes "eng", and both
     * "zh-CN" and "zh-TW" become "zho".
     */
    companion object {
        fun languageList(): List<Language> = values().toList()

        /** Each language's code to the three-letter language that text capture reads. */
        fun captureLanguageMap(): Map<String, String> =
            values().associate { it.code to Locale.forLanguageTag(it.code).isO3Language }
    }
}
