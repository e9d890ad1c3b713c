/*
 * Holds one playback session's story, source, referral data and callback. Each new instance gets a
 * random UUID string as its default playId.
 */
package app.model2

import java.util.UUID

data class PlaySession(
    val playId: String = UUID.randomUUID().toString(),
    val storyId: String,
    val playSource: String,
    val referGroupId: String? = null,
    val referReqId: String? = null,
    val reportCallBack: ((String) -> Map<String, String>)? = null,
    val createdAt: Long = System.currentTimeMillis()
)
