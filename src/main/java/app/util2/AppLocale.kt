package app.util2

import java.util.Locale

/**
 * In-app language choice stored by [AppLocaleManager]; FOLLOW_SYSTEM takes the device locale.
 */
enum class AppLocale(private val languageTag: String?) {
    FOLLOW_SYSTEM(null),
    CHINESE("zh-CN");

    val locale: Locale
        get() = languageTag?.let { Locale.forLanguageTag(it) } ?: Locale.getDefault()
}
