package extensions

/**
 * Widens the value to Long; every Int fits, so nothing is lost.
 */
fun Int.toSafeLong(): Long = toLong()
