/*
 * Wraps a nullable DubbingInfo, which Gson reads from the tts key by default.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.dubbing.DubbingInfo

data class DubbingData(
    val tts: DubbingInfo?,
)
