package app.deeplink

import java.io.File

/**
 * Makes the directory this path names, with any missing parents, and returns the path unchanged,
 * so it can be handed on as an option value. A directory that could not be made is not reported.
 */
fun String.isMkdirs(): String {
    val dir = File(this)
    if (!dir.exists()) {
        dir.mkdirs()
    }
    return this
}
