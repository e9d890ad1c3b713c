/*
 * Singleton state for editing the style result, ranked between Generating and InfoEdit.
 */
package com.callelor.moment.home.page.zendario.customstyle.data

/**
 * 编辑风格结果状态
 */
data object EditResult : CustomStyleState() {
    override val order: Int = 2
}
