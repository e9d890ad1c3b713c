/*
 * Wraps each user-facing permission request with analytics. A popup_show event is sent before the
 * request, and a popup_click event with agree, disagree or partly_agree is sent when the result
 * arrives. Every request goes through PermissionProxy, so a missing controller still logs disagree
 * and takes the failure path. The optional lambdas run after the click event is sent, and
 * notification and storage grants are also posted on the event bus.
 */
package com.callelor.moment.common.compose.permission

import analytics.AppLogEventBuilder
import app.event2.EventBusExtensions
import app.event2.NotificationGranted
import app.event2.PermissionEvent
import app.result.VoidCallback

object PermissionUtil {

    /**
     * 请求相机权限
     */
    fun requestCamera(onSuccess: (() -> Unit)? = null, onFailed: (() -> Unit)? = null) {
        // This is sent before the request, so it is logged even when the request fails at once.
        AppLogEventBuilder.create("popup_show")
            .putString("popup_type", "camera_access")
            .send()
        PermissionProxy.requestPermissions(arrayOf(PermissionType.CAMERA), object : VoidCallback {
            override fun onSuccess() {
                AppLogEventBuilder.create("popup_click")
                    .putString("popup_type", "camera_access")
                    .putString("click_name", "agree")
                    .send()

                // A null lambda is skipped, so callers may ignore either outcome.
                onSuccess?.invoke()
            }

            // errMsg is ignored; the caller's lambda receives no reason.
            override fun onFailed(errMsg: String) {
                AppLogEventBuilder.create("popup_click")
                    .putString("popup_type", "camera_access")
                    .putString("click_name", "disagree")
                    .send()

                onFailed?.invoke()
            }

        })
    }

    /**
     * 请求录音权限
     */
    fun requestMicrophone(onSuccess: (() -> Unit)? = null, onFailed: (() -> Unit)? = null) {
        AppLogEventBuilder.create("popup_show")
                .putString("popup_type", "mic_access")
                .send()

        // Follows the same flow as requestCamera, using the mic_access popup type.
        PermissionProxy.requestPermissions(arrayOf(PermissionType.MICROPHONE), object : VoidCallback {
            override fun onSuccess() {
                AppLogEventBuilder.create("popup_click")
                        .putString("popup_type", "mic_access")
                        .putString("click_name", "agree")
                        .send()

                onSuccess?.invoke()
            }

            override fun onFailed(errMsg: String) {
                AppLogEventBuilder.create("popup_click")
                        .putString("popup_type", "mic_access")
                        .putString("click_name", "disagree")
                        .send()

                onFailed?.invoke()
            }

        })
    }



    /**
     * 请求通知权限
     */
    fun requestNotification(extras: Map<String, String> = mapOf(), onSuccess: (() -> Unit)? = null, onFailed: (() -> Unit)? = null) {
        // extras are attached to the show event and to both click events, so all three carry the
        // same extra fields.
        AppLogEventBuilder.create("popup_show")
            .putString("popup_type", "notification_system")
            .putAll(extras)
            .send()

            PermissionProxy.requestPermissions(arrayOf(PermissionType.NOTIFICATION), object : VoidCallback {
            override fun onSuccess() {
                AppLogEventBuilder.create("popup_click")
                    .putString("popup_type", "notification_system")
                    .putAll(extras)
                    .putString("click_name", "agree")
                    .send()

                // This is posted before onSuccess runs, so subscribers see the grant before the
                // caller's own continuation.
                EventBusExtensions.post(NotificationGranted)

                onSuccess?.invoke()
            }

            // A denial only logs disagree with the extras and calls onFailed; nothing is posted on
            // the event bus.
            override fun onFailed(errMsg: String) {
                AppLogEventBuilder.create("popup_click")
                    .putString("popup_type", "notification_system")
                    .putAll(extras)
                    .putString("click_name", "disagree")
                    .send()

                onFailed?.invoke()
            }

        })
    }

    /**
     * 请求存储权限
     */
    fun requestStorage(onSuccess: (() -> Unit)? = null, onFailed: (() -> Unit)? = null) {
        AppLogEventBuilder.create("popup_show")
            .putString("popup_type", "album_access")
            .send()

        PermissionProxy.requestPermissions(
            arrayOf(PermissionType.STORAGE),
            object : VoidCallback {
                override fun onSuccess() {
                    // Chooses the click name from both flags: full false and partial true gives
                    // partly_agree, and any other pair, including both true, gives agree.
                    fun recordEventAndPostEvent(hasPermission: Boolean, hasPartrialPermission: Boolean) {
                        var clickName = "agree"
                        if (!hasPermission && hasPartrialPermission) {
                            clickName = "partly_agree"
                        }

                        AppLogEventBuilder.create("popup_click")
                            .putString("popup_type", "album_access")
                            .putString("click_name", clickName)
                            .send()

                        EventBusExtensions.post(PermissionEvent.StorageGranted(hasPermission, hasPartrialPermission))
                    }

                    // Both states are read back through the proxy after the success callback, and
                    // the pair is posted as StorageGranted(full, partial).
                    val hasFullPermission = PermissionProxy.hasPermissions(PermissionType.STORAGE)
                    val hasPartialPermission = PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)

                    recordEventAndPostEvent(hasFullPermission, hasPartialPermission)

                    onSuccess?.invoke()
                }

                // A reported denial may still leave partial read access, so this path checks for
                // it before treating the result as a failure.
                override fun onFailed(errMsg: String) {
                    fun recordEvent(isPartrial: Boolean) {
                        val clickName = if (isPartrial) "partly_agree" else "disagree"

                        AppLogEventBuilder.create("popup_click")
                            .putString("popup_type", "album_access")
                            .putString("click_name", clickName)
                            .send()
                    }

                    // With partial access, partly_agree is logged, StorageGranted(false, true) is
                    // posted and the caller's onSuccess runs instead of onFailed; otherwise
                    // disagree is logged and onFailed runs.
                    if (PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)) {
                        recordEvent(true)
                        EventBusExtensions.post(PermissionEvent.StorageGranted(false, true))
                        onSuccess?.invoke()
                    } else {
                        recordEvent(false)
                        onFailed?.invoke()
                    }
                }
            })
    }

}
