/*
 * Restricts annotated String values to five lowercase status words, checked by lint only, since
 * source retention leaves nothing at runtime.
 */
package com.callelor.moment.common.bean.dubbing

import androidx.annotation.StringDef

@StringDef(
    AudioStatus.SUCCESS,
    AudioStatus.PROCESSING,
    AudioStatus.FAILED,
    AudioStatus.PARTIAL,
    AudioStatus.PENDING
)
@Retention(AnnotationRetention.SOURCE)
annotation class AudioStatus {
    companion object {
        const val SUCCESS = "success"
        const val PROCESSING = "processing"
        const val FAILED = "failed"
        const val PARTIAL = "partial"
        const val PENDING = "pending"
    }
}
