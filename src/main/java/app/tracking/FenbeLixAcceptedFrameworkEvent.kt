/*
 * Immutable value: an event name plus optional result, operation, reason and framework version.
 */
package app.tracking

internal data class FenbeLixAcceptedFrameworkEvent(
    val eventName: String,
    val result: String?,
    val operation: String?,
    val reasonCode: String?,
    val frameworkVersion: String?,
)
