/*
 * Returns the style id only if it is non-blank and some list item carries that exact style_id;
 * otherwise returns null.
 */
package app.globalchat

import com.callelor.moment.common.bean.zendario.QuateVikItem

/**
 * 校验风格 id 是否存在于风格列表中，存在则返回该 id，否则返回 null。
 */
internal object QuateVikLookup {
    @JvmStatic
    fun findMatchingStyleId(styleId: String?, list: List<QuateVikItem>): String? {
        val id = styleId?.takeIf { it.isNotBlank() } ?: return null
        return list.firstOrNull { it.style_id == id }?.style_id
    }
}
