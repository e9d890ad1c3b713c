/*
 * Singleton state for editing basic info, ranked between EditResult and ReferenceEdit.
 */
package com.callelor.moment.home.page.zendario.customstyle.data

/**
 * 编辑基础信息状态
 */
data object InfoEdit : CustomStyleState() {
    override val order: Int = 3
}
