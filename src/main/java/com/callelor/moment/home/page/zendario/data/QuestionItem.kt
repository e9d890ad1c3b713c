/*
 * Models a form question as a sealed type with exactly two kinds, text and image, which share an
 * id, prompt, required flag and example, so a `when` over `QuestionItem` can cover every case
 * without an else branch.
 */
package com.callelor.moment.home.page.zendario.data

import aed.a_2
import androidx.compose.runtime.internal.StabilityInferred

@a_2
@StabilityInferred(parameters = 1)
sealed class QuestionItem {
    abstract val questionId: String
    abstract val questionText: String
    /**
     * Defaults to true for `TextQuestion` and false for `ImageQuestion`, so an image question is
     * mandatory only when the caller sets it.
     */
    abstract val isRequired: Boolean
    abstract val example: String

    /**
     * 文本题
     */
    data class TextQuestion(
        override val questionId: String,
        override val questionText: String,
        val category: String = "",
        override val isRequired: Boolean = true,
        override val example: String = "",
        val placeholder: String = "",
        val maxLength: Int = 200
    ) : QuestionItem()

    /**
     * 图片题
     */
    data class ImageQuestion(
        override val questionId: String,
        override val questionText: String,
        override val isRequired: Boolean = false,
        override val example: String = "",
        val hint: String = ""
    ) : QuestionItem()
}
