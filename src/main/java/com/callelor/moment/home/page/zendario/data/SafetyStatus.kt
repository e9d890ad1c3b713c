package com.callelor.moment.home.page.zendario.data

import aed.a_2

/**
 * Reordering entries changes their ordinals, and renaming changes their names.
 */
@a_2
/**
 * 图片安全状态
 */
enum class SafetyStatus {
    PENDING,    // 待检测
    CHECKING,   // 检测中
    SAFE,       // 安全
    UNSAFE      // 不安全
}
