/*
 * Selects which flag updateUserState writes and how the value is cast.
 */
package com.callelor.moment.common.wss.inner.lifecycle

enum class UserStateType {
    TYPE_PRIVACY_AGREEMENT,
    TYPE_USER_ID
}
