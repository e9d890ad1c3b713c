/*
 * Chooses which fields of an answer hold its content: text or image.
 */
package com.callelor.moment.home.page.zendario.data

import androidx.annotation.Keep

@Keep
enum class AnswerType {
    TEXT,

    IMAGE
}
