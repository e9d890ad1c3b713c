/*
 * Converts the user info from a login response into a UserProfile by copying the shared fields and
 * building its display data.
 */
@file:JvmName("LoginDataKt")

package com.callelor.moment.common.bean.login

import com.callelor.moment.common.bean.user.AvatarType
import com.callelor.moment.common.bean.user.OcDisplay
import com.callelor.moment.common.bean.user.UserProfile

fun LoginUserInfo.toUserProfile(): UserProfile {
    // The display block is always of USER avatar type and reuses the profile's avatar URL.
    return UserProfile(
        userId = userId,
        nickname = nickname,
        avatar = avatar,
        nameSource = nameSource,
        createdAt = createdAt,
        shortId = shortId,
        ocDisplay = OcDisplay(
            avatarType = AvatarType.USER.value,
            userAvatarUrl = avatar
        )
    )
}
