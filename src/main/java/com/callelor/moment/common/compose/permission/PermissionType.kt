/*
 * Lists the permission kinds callers can check or request through the controllers.
 */
package com.callelor.moment.common.compose.permission

enum class PermissionType {
    CAMERA,
    MICROPHONE,
    STORAGE,
    READ_STORAGE,
    PARTIAL_READ_STORAGE,
    WRITE_STORAGE,
    NOTIFICATION,
    ACCESS_MEDIA_LOCATION
}
