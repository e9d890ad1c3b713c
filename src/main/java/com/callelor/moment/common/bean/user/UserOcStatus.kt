/*
 * Maps the integer OC status in server data to a typed enum.
 */
package com.callelor.moment.common.bean.user

/**
 * 该用户 self-character / OC 状态。
 *
 * - [UNSPECIFIED]：未返回或返回了未知值。
 */
enum class UserOcStatus(val value: Int) {
    UNSPECIFIED(0),
    NONE(1),
    AVAILABLE(2);

    companion object {
        fun fromValue(value: Int?): UserOcStatus {
            // Null or unmatched input, such as 7, falls back to UNSPECIFIED.
            return entries.firstOrNull { it.value == value } ?: UNSPECIFIED
        }
    }
}
