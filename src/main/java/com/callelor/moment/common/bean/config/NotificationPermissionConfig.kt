/*
 * Holds count limits over day and hour windows plus a camera-permission flag, read from snake_case
 * JSON keys.
 */
package com.callelor.moment.common.bean.config

import androidx.compose.runtime.internal.StabilityInferred

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and JSON keys that are
 * missing keep these values.
 */
@StabilityInferred(parameters = 1)
data class NotificationPermissionConfig(
    @SerializedName("days_limit")
    val daysLimit: Int = 7,
    @SerializedName("max_times_in_days")
    val maxTimesInDays: Int = 1,
    @SerializedName("hours_limit")
    val hoursLimit: Int = 24,
    @SerializedName("max_times_in_hours")
    val maxTimesInHours: Int = 1,
    @SerializedName("show_after_camera_permission")
    val showAfterCameraPermission: Boolean = false
)
