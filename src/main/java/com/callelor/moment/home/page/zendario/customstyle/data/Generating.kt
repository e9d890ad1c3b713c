/*
 * Singleton state for waiting on generation, ranked between SelectImages and EditResult.
 */
package com.callelor.moment.home.page.zendario.customstyle.data

/**
 * 等待生成结果状态
 */
data object Generating : CustomStyleState() {
    override val order: Int = 1
}
