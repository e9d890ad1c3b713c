/*
 * Pairs a recovery identifier with an optional stable play identifier.
 */
package app.tracking

data class FenbeLixWebViewRecovery(
    val recoveryId: String,
    val stablePlayId: String?,
)
