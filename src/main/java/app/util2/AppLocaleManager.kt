/*
 * Resolves the app language from a stored preference, with CHINESE as the fallback, and builds
 * Resources and Contexts set to that language. FOLLOW_SYSTEM maps to Locale.getDefault() at call
 * time. getLocalizedResources keeps one Resources built through createLocalizedContext. It reuses
 * that Resources while the application's current Configuration equals the snapshot taken when it
 * was built. The appLocale flow takes its first value from the preference when the object is first
 * used.
 */
package app.util2

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import com.callelor.moment.common.BaseApplication
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kqus.EnumItem

/**
 * 应用内语言管理器
 */
object AppLocaleManager {

    private const val KEY_LOCALE_PREFERENCE = "key_locale_preference"

    // 持久化的语言偏好；若无值则回退到默认中文
    private val preferenceCache = EnumItem(KEY_LOCALE_PREFERENCE, AppLocale::class.java)

    // 当前语言状态，供其他地方订阅
    private val _appLocale = MutableStateFlow<AppLocale>(
        value = preferenceCache.value ?: AppLocale.CHINESE
    )
    /**
     * Read-only view: only this object can emit through _appLocale.
     */
    val appLocale: StateFlow<AppLocale> = _appLocale.asStateFlow()

    // Resources 缓存，避免每次都创建新的 Context
    @Volatile
    private var cachedResources: Resources? = null

    // 生成缓存时应用的系统 Configuration，变化后需重建
    @Volatile
    private var cachedBaseConfig: Configuration? = null

    /**
     * Guards rebuilds so both cache fields are replaced together.
     */
    private val resourcesLock = Any()

    /**
     * 获取与当前语言设置对应的 Resources
     * 使用缓存机制，避免重复创建，提升性能
     * @param appContext 应用上下文（from BaseApplication）
     * @return 当前语言对应的 Resources
     */
    fun getLocalizedResources(appContext: BaseApplication): Resources {
        val baseConfig = appContext.resources.configuration
        val cachedConfig = cachedBaseConfig
        // Any difference in the system Configuration, such as a new system locale or orientation,
        // fails this equality check and forces a rebuild.
        cachedResources?.let { if (cachedConfig == baseConfig) return it }
        // Lock-free read once cached; the second check under the lock makes concurrent first
        // callers create only one Resources.
        return synchronized(resourcesLock) {
            val cached = cachedResources
            if (cached != null && cachedBaseConfig == baseConfig) {
                cached
            } else {
                createLocalizedContext(appContext).resources.also {
                    cachedResources = it
                    // Keep a copy. If the application's Configuration object is updated in place,
                    // a stored reference would change with it and always compare equal.
                    cachedBaseConfig = Configuration(baseConfig)
                }
            }
        }
    }

    /**
     * 获取当前应用语言对应的 Locale。
     * 支持 FOLLOW_SYSTEM：返回系统当前 Locale。
     */
    fun getAppLocale(): Locale {
        val locale = preferenceCache.value ?: AppLocale.CHINESE
        return if (locale == AppLocale.FOLLOW_SYSTEM) {
            Locale.getDefault()
        } else {
            locale.locale
        }
    }

    /**
     * 基于给定 Context 创建一个应用当前语言的 Context。
     *
     * 注意：
     * - 始终使用 [Configuration.setLocale]
     * - API 24+ 另外使用 [Configuration.setLocales]
     */
    fun createLocalizedContext(context: Context): Context {
        val locale = preferenceCache.value ?: AppLocale.CHINESE
        val targetLocale = if (locale == AppLocale.FOLLOW_SYSTEM) {
            Locale.getDefault()
        } else {
            locale.locale
        }
        // Copying keeps the given context's configuration untouched. Only the locale changes, and
        // every other field comes from that context.
        val config = Configuration(context.resources.configuration)
        config.setLocale(targetLocale)
        // On API 24 and later the whole list becomes a single entry. For example, a system list of
        // [fr, en] with the app set to English becomes just [en].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(LocaleList(targetLocale))
        }
        return context.createConfigurationContext(config)
    }
}
