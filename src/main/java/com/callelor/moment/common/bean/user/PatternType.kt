/*
 * Maps integer pattern codes to constants, with any unmatched code resolving to UNKNOWN.
 */
package com.callelor.moment.common.bean.user

import androidx.annotation.Keep

/**
 * 模式类型，fromValue 未匹配时返回 UNKNOWN
 */
@Keep
enum class PatternType(val value: Int) {
    TEMPLATE(1),

    QA_STATIC(2),

    QA_DYNAMIC(3),

    TRAVERSE(4),

    // 默认未知
    UNKNOWN(0);

    companion object {
        fun fromValue(value: Int): PatternType =
            entries.find { it.value == value } ?: UNKNOWN

        /**
         * True only for codes 2 and 3; for example, 4 or 9 give false.
         */
        fun isQaType(value: Int): Boolean =
            fromValue(value) == QA_STATIC || fromValue(value) == QA_DYNAMIC
    }
}
