/*
 * A Gson model pairing a text string with its Additions; its JSON keys match the property names.
 */
package com.callelor.moment.thirdparty.asr

import androidx.annotation.Keep

@Keep
data class Result(
    val additions: Additions,
    val text: String
)
