/*
 * Converts a QuateVikItem into the id-and-name form that the art-style select request sends.
 */
@file:JvmName("GlobalChatQuateVikSelectRequestKt")

package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.zendario.QuateVikItem

internal fun QuateVikItem?.toSelectedQuateVik(): GlobalChatSelectedQuateVik? {
    val styleId = this?.style_id?.takeIf { it.isNotBlank() }
    val styleShowName = this?.style_show_name?.takeIf { it.isNotBlank() }
    // A null item, or one whose two fields are both blank, yields null rather than an empty
    // object.
    if (styleId == null && styleShowName == null) return null
    return GlobalChatSelectedQuateVik(
        styleId = styleId,
        styleShowName = styleShowName
    )
}
