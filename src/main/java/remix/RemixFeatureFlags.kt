package remix

import feature.config.getAbConfig

/**
 * P图创建入口的灰度开关
 */
object RemixFeatureFlags {
    // 测试里用于覆写灰度结果，为空时读取 AB 配置。
    @Volatile
    private var overrideEnabled: Boolean? = null

    /**
     * 读取布尔型 AB 配置。
     */
    fun isEnabled(key: String, defaultValue: Boolean): Boolean =
        key.getAbConfig(defaultValue)

    /**
     * 测试覆写值优先，否则读取 AB 配置。
     */
    fun isPImageEntryEnabled(): Boolean = overrideEnabled
        ?: isEnabled("enable_p_image_entry_feature", false)
}
