/*
 * Holds integer draft status codes from 1 to 5 as constants inside a source-only annotation.
 */
package com.callelor.moment.common.bean.user

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class DraftStatus {
    companion object {
        const val INPUTTING = 1
        const val FILLING = 2
        const val AGENT = 3
        const val PREVIEW = 4
        const val WAITING_FOR_USER = 5
    }
}
