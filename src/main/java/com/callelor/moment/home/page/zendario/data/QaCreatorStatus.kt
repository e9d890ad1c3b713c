/*
 * States of the question-and-answer creator, covering answering, submission, completion and error.
 */
package com.callelor.moment.home.page.zendario.data

import androidx.annotation.Keep

@Keep
enum class QaCreatorStatus {
    INIT,
    LOADING,
    ANSWERING,
    LOCKED,
    SUBMITTING,
    COMPLETED,
    ERROR
}
