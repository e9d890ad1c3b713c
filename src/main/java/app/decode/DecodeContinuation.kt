/*
 * Keeps a suspended decode call's state so it can be resumed: invokeSuspend stores the resumed
 * value, marks the call as resuming and calls decoder.decode again with this object.
 */
package app.decode

import app.core.ApiCallHelper
import app.media.CameraResultCallback
import app.media.ImageRequest
import coil3.aed_2
import coil3.ab_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DecodeContinuation(
    val decoder: AlbumListViewModel,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var label = 0
    var result: Any? = null
    var flags: Int = 0
    var source: ImageRequest? = null
    var options: aed_2? = null
    var imageLoader: ab_2? = null
    var request: ApiCallHelper? = null
    var input: Any? = null
    var target: CameraResultCallback? = null

    override fun invokeSuspend(result: Any?): Any? {
        // Saved before re-entry so decode can read the resumed value from this object.
        this.result = result
        // Sign bit marks this call as a resumption of the suspended decode
        this.flags = this.flags or Int.MIN_VALUE
        // Only this continuation carries state into the call; the six other arguments are null.
        return decoder.decode(null, null, null, null, null, null, this)
    }
}
