/*
 * Passes each write on to the wrapped sink, then gives the listener the running byte count and the
 * expected total.
 */
package upload

import okio.Buffer
import okio.ForwardingSink
import okio.Sink

class ProgressSink(
    delegate: Sink,
    private val totalBytes: Long,
    private val progressListener: (Long, Long) -> Unit
) : ForwardingSink(delegate) {
    private var bytesWritten = 0L
    override fun write(source: Buffer, byteCount: Long) {
        super.write(source, byteCount)
        bytesWritten += byteCount
        progressListener(bytesWritten, totalBytes)
    }
}
