package ioutil

import java.io.Closeable

/**
 * Closes this resource if there is one; an exception thrown while closing is dropped, so callers
 * can release a response or stream on any path without a try block of their own.
 */
fun Closeable?.safeClose() {
    try {
        this?.close()
    } catch (_: Exception) {
    }
}
