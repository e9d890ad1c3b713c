/*
 * Pairs a progress value with an elapsed time in milliseconds.
 */
package app.draft2

data class PersistedProgress(val progress: Float, val elapsedMs: Long)
