/*
 * Exception whose message is a non-null string passed at construction.
 */
package app.fenbelix

internal class BridgeException(override val message: String) : Exception(message)
