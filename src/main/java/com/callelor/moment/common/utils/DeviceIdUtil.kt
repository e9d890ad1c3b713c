package com.callelor.moment.common.utils

import app.config3.GlobalKeys
import java.util.UUID

/**
 * The id this installation reports as its device id. It is made once, as a random UUID, and kept
 * under GlobalKeys' device_id key, so it stays the same across launches until the app data is
 * cleared.
 */
object DeviceIdUtil {

    @JvmStatic
    @Synchronized
    fun getDeviceId(): String {
        val item = GlobalKeys.getDeviceId()
        val saved = item.getValue()
        if (saved.isNotEmpty()) return saved
        val created = UUID.randomUUID().toString()
        item.setValue(created)
        return created
    }

    val deviceId: String
        @JvmName("deviceId") get() = getDeviceId()
}
