/*
 * Plain string constants naming four block categories; none is an enum value.
 */
package com.callelor.moment.common.bean.wss

object BlockedType {
    const val PROMPT = "prompt"
    const val IMAGE = "image"
    const val REALISTIC = "realistic"
    const val QUOTA_EXHAUSTED = "quota_exhausted"
}
