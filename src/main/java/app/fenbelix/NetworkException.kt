package app.fenbelix

/**
 * An upload that failed on the way (no server verdict). The message is non-null, overriding the
 * nullable one on Exception.
 */
internal class NetworkException(override val message: String) : Exception(message)
