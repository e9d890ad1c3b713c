package com.callelor.moment.thirdparty.asr

import marker.ModelMarker

/**
 * Recognized text plus the additions block that carries log_id.
 */
@ModelMarker
data class Result(
    val additions: Additions,
    val text: String
)
