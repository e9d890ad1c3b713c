/*
 * Stand-in for the Rive runtime's worker, written for this project from its callers (not Rive's
 * code). Rive renders natively, which cannot run here; this worker only loads the bytes of Rive
 * files until it is released.
 */
package app.rive.core

import app.rive.RiveFile
import app.rive.RiveFileSource

class CommandQueue {

    @Volatile
    private var released = false

    /** Reads the file's bytes; throws once the worker is released or the source cannot be read. */
    fun loadFile(source: RiveFileSource): RiveFile {
        check(!released) { "Rive worker released" }
        val bytes = when (source) {
            is RiveFileSource.RawRes -> source.resources.openRawResource(source.resId).use { it.readBytes() }
        }
        return RiveFile(bytes)
    }

    fun release() {
        released = true
    }
}
