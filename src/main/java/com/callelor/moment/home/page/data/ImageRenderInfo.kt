package com.callelor.moment.home.page.data

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

/**
 * 图片渲染信息。
 *
 * @param aspectRatio 宽高比（宽/高），如 4f/3f；缺省为 1:1
 * @param backgroundGradientColors 渐变背景色，ARGB 值列表
 */
@Keep
data class ImageRenderInfo(
    val aspectRatio: Float? = 1f,
    val backgroundGradientColors: List<Int>? = null,
    val backgroundColor: Int? = null,
) {
    /**
     * Null when backgroundColor is unset; the Int is read as packed ARGB, e.g. 0xFFFF0000 is
     * opaque red.
     */
    fun toComposeColor(): Color? = backgroundColor?.let { Color(it) }
}
