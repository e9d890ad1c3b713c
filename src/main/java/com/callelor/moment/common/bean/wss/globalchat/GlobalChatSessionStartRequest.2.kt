package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.zendario.QuateVikItem

internal fun QuateVikItem?.toStartRequestReuseQuateVik(): QuateVikItem? {
    // Blank strings count as absent, and a null receiver gives null. Only the style id and show
    // name are copied.
    val resolvedStyleId = this?.style_id?.takeIf { it.isNotBlank() }
    val resolvedStyleName = this?.style_show_name?.takeIf { it.isNotBlank() }
    // 只要风格ID或风格名称任意一个存在，就构造对象
    return if (resolvedStyleId != null || resolvedStyleName != null) {
        QuateVikItem(
            style_id = resolvedStyleId,
            style_show_name = resolvedStyleName
        )
    } else {
        // 两者都为空时返回null
        null
    }
}
