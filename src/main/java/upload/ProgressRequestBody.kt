/*
 * Sends an in-memory byte array as an OkHttp request body and reports upload progress by routing
 * the bytes through ProgressSink.
 */
package upload

import java.io.ByteArrayInputStream

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink
import okio.buffer
import okio.source

class ProgressRequestBody(
    private val data: ByteArray,
    private val contentType: MediaType,
    private val progressListener: (Long, Long) -> Unit
) : RequestBody() {
    override fun contentType(): MediaType = contentType
    override fun contentLength(): Long = data.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        val inputStream = ByteArrayInputStream(data)
        val source = inputStream.source()
        // Each writeTo call builds a new ProgressSink, so progress restarts at zero if the body is
        // written again; the total matches contentLength.
        val progressSink = ProgressSink(sink, data.size.toLong(), progressListener)
        val bufferedSink = progressSink.buffer()
        source.use {
            bufferedSink.writeAll(source)
            bufferedSink.flush()
        }
    }
}
