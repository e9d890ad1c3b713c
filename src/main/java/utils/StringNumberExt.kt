package utils

/**
 * Reads the text as a Float, ignoring surrounding spaces; null, blank or unparsable text gives
 * [default].
 */
fun String?.toSafeFloat(default: Float): Float = this?.trim()?.toFloatOrNull() ?: default
