package app.fenbelix

/**
 * Whether a bridge permission call only checks the current state or asks the user for it.
 */
enum class PermissionAction {
    CHECK,
    REQUEST,
}
