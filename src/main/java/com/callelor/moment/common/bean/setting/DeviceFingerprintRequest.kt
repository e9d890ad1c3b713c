package com.callelor.moment.common.bean.setting

import com.google.gson.annotations.SerializedName

/**
 * Request body for binding a device fingerprint.
 *
 * - [deviceToken]: device token
 * - [deviceId]: device id
 * - [userDeviceId]: user device id
 */
data class DeviceFingerprintRequest(
    @SerializedName("device_token")
    val deviceToken: String,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("user_device_id")
    val userDeviceId: String,

    /** Optional new device token. */
    @SerializedName("new_device_token")
    var newDeviceToken: String? = null
)
