/*
 * Reads the "ui" group of ConfigManager's cached config and turns its entries into typed values
 * with fallbacks. getUiConfig builds a String-keyed map, and each reader takes one key from it and
 * coerces the value. A missing or wrongly typed value falls back to a string resource or a fixed
 * default. Only the cache is read; no fetch is started.
 */
package app.config

import app.util2.StringResources
import com.callelor.moment.common.StringResIds

// ======================
// UI 配置读取工具
// 说明：
// - 只负责从 ConfigManager 中读取 ui 分组
// ======================
object UiConfigReader {

    // --------------------------------------------------
    // 返回 ui 分组对象
    // 用于：一次性读取多个 ui 配置
    // --------------------------------------------------
    fun getUiConfig(): Map<String, Any?>? {
        // Null when there is no cache or it has no "ui" key.
        val raw = ConfigManager.getConfigMemoryCache()?.get("ui") ?: return null
        // Any Map is accepted here, unlike ConfigManager.getConfigGroup, which needs a
        // LinkedTreeMap.
        val map = raw as? Map<*, *> ?: return null
        return buildMap<String, Any?> {
            for ((key, value) in map) {
                // Entries with non-String keys are dropped rather than failing the whole map.
                val name = key as? String ?: continue
                put(name, value)
            }
        }
    }

    // --------------------------------------------------
    // 读取：自动分享微信开关
    // group=ui  sub=auto_share_wechat_enabled
    // 返回：
    // - true：允许自动分享微信
    // - false：关闭自动分享微信
    //
    // 兼容类型：Boolean / Number(0或1) / String("true","1")
    // 默认：true
    // --------------------------------------------------
    fun isAutoShareWechatEnabled(): Boolean {
        val uiConfig = getUiConfig()
        val value = uiConfig?.get("auto_share_wechat_enabled")

        // Worked cases: true gives true, 1.0 gives toInt 1 and so true, 0.5 gives 0 and so false,
        // "TRUE" gives true, "yes" gives false, and a missing value or other type gives true.
        return when (value) {
            // 标准 JSON：true / false
            is Boolean -> value
            // 兼容 JSON：1 / 0
            is Number  -> value.toInt() == 1
            // 兼容 JSON：字符串 "true" / "1"
            is String  -> value.lowercase() == "true" || value == "1"
            else -> true
        }
    }

    // --------------------------------------------------
    // 读取：题库页『同款』按钮文案前缀
    // group=ui  sub=question_copy_button_prefix_text
    // 空值兜底：若配置不存在，返回默认文案
    // --------------------------------------------------
    fun getQuestionCopyPrefix(): String {
        val uiConfig = getUiConfig()
        val value = uiConfig?.get("question_copy_button_prefix_text")
        // A non-String value, such as a number, also falls back to the resource text.
        return (value as? String) ?: StringResources.getString(StringResIds.common_ui_make_same_prefix)
    }

    // --------------------------------------------------
    // 读取：画中画配置
    // group=ui  sub=pip
    //
    // 配置结构：
    // "pip": {
    //   "default_position": "...",
    //   "guide_popup": {
    //     "title": "...",
    //     "text": "...",
    //     "image": "...",
    //     "toast": "..."
    //   }
    // }
    // --------------------------------------------------

    // 读取默认停靠位置
    fun pipDefaultPosition(pipConfig: Map<*, *>? = getUiConfig()?.get("pip") as? Map<*, *>): CornerPosition  {
        // The default argument reads the cache again on each call that omits it; callers can pass
        // one pip map to both readers.
        val key = pipConfig?.get("default_position") as? String
        // The match on key is exact and case-sensitive; an unknown or missing value gives
        // BOTTOM_LEFT.
        return CornerPosition.entries.firstOrNull { it.key == key } ?: CornerPosition.BOTTOM_LEFT
    }

    // 读取引导弹窗内容（含图片兜底逻辑）
    fun pipGuidePopup(pipConfig: Map<*, *>? = getUiConfig()?.get("pip") as? Map<*, *>): PipGuidePopupConfig {
        val guide = pipConfig?.get("guide_popup") as? Map<*, *>

        // Each field falls back on its own, so a partial guide_popup keeps its given fields. image
        // has no resource fallback and becomes "" when missing.
        return PipGuidePopupConfig(
            title = guide?.get("title") as? String
                ?: StringResources.getString(StringResIds.common_pip_guide_title),
            text = guide?.get("text") as? String
                ?: StringResources.getString(StringResIds.common_pip_guide_text),
            image = guide?.get("image") as? String ?: "",
            toast = guide?.get("toast") as? String
                ?: StringResources.getString(StringResIds.common_pip_guide_toast)
        )
    }
}
