package app.fenbelix

/**
 * Permission kinds the interactive story page can check or request through the bridge.
 */
enum class PermissionType {
    GYROSCOPE,
    ALBUM_READWRITE,
    ALBUM_ADDONLY,
    CAMERA,
    MICROPHONE,
}
