/*
 * Singleton state for choosing reference images, ranked lowest, just below Generating.
 */
package com.callelor.moment.home.page.zendario.customstyle.data

/**
 * 选择参考图状态
 */
data object SelectImages : CustomStyleState() {
    override val order: Int = 0
}
