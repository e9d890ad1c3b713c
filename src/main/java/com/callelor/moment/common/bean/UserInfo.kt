/*
 * Parcelable value holding a user's id, token pair with access-token expiry, and account flags;
 * every field defaults to empty, zero, false or null.
 */
package com.callelor.moment.common.bean

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class UserInfo(
    val userId: String = "",
    val accessToken: String = "",
    val refreshToken: String = "",
    val accessTokenExp: Long = 0,
    val newlyRegistered: Boolean = false,
    val guestMode: Boolean = false,
    val userGroup: Int = 0,
    val phoneNumber: String = "",
    val createdAt: Long? = null
): Parcelable
