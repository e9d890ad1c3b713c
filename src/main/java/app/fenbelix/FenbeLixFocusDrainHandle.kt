/*
 * Holds callbacks to drain focus, check the drain, and restore it.
 */
package app.fenbelix

internal data class FenbeLixFocusDrainHandle(
    val drainNow: () -> Unit,
    val verifyDrained: () -> FenbeLixFocusDrainResult,
    val restore: () -> Unit = {},
)
