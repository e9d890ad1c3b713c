/*
 * Supplies the current wall-clock time in milliseconds as an injectable function.
 */
package app.marker

internal object CurrentTimeMillisFunction : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
