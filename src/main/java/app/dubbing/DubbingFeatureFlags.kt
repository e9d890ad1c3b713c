/*
 * Reads the dubbing and music switches and the dubbing play rate from `ConfigManager` once each,
 * on first access, and exposes them read-only. Because the lazy values are cached, a later config
 * change is not reflected here.
 */
package app.dubbing

import app.config.ConfigManager
import app.config.getConfigBoolean
import app.config.getConfigFloat

/**
 * 功能开关管理
 */
object DubbingFeatureFlags {
    private const val KEY_MUSIC_ENABLE = "music_enabled"  // 音乐功能开关

    private val enableMusicFunction by lazy {
        ConfigManager.getConfigBoolean("ui", KEY_MUSIC_ENABLE)
    }

    private val enableDubbingFunction by lazy {
        ConfigManager.getConfigBoolean("dubbing", "feature_enabled")
    }

    private val dubbingPlayRate by lazy {
        // 1.0f is passed as the fallback rate.
        ConfigManager.getConfigFloat("dubbing", "play_rate", 1.0f)
    }

    /** 是否开启配音功能 */
    val isDubbingEnabled: Boolean
        get() = enableDubbingFunction

    /** 配音播放速率 */
    val playRate: Float
        get() = dubbingPlayRate

    /** 是否开启音乐功能 */
    val isMusicEnabled: Boolean
        get() = enableMusicFunction

}
