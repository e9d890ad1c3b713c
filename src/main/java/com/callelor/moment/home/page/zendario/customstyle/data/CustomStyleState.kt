/*
 * Sealed base of the custom style page states; each singleton subclass fixes its own order number.
 */
package com.callelor.moment.home.page.zendario.customstyle.data

/**
 * 自定义风格功能的页面状态
 */
sealed class CustomStyleState {
    abstract val order: Int
}
