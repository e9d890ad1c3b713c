/*
 * Singleton state for editing reference images, ranked one above InfoEdit.
 */
package com.callelor.moment.home.page.zendario.customstyle.data

/**
 * 编辑参考图状态
 */
data object ReferenceEdit : CustomStyleState() {
    override val order: Int = 4
}
