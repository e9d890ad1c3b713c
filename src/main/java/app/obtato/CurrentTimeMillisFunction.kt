/*
 * Wraps System.currentTimeMillis as a function object, so a clock can be injected.
 */
package app.obtato

internal object CurrentTimeMillisFunction : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
