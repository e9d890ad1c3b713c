/*
 * Holds one switch, newFeedAutoStartEnabled, which defaults to off.
 */
package app.fenbelix

data class FenbeLixAbConfig(
    val newFeedAutoStartEnabled: Boolean = false,
)
