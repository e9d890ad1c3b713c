/*
 * Card display modes; CLEAR_SCREEN starts a feed card in clear screen.
 */
package app.fenbelix

enum class FenbeLixScreenMode(val value: String) {
    PLAYER("player"),
    CLEAR_SCREEN("clearScreen"),
}
