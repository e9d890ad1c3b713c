/*
 * One user answer to a question, kept as either text or an image, with a safety status and an
 * idempotency token that is a fresh random UUID unless passed in.
 */
package com.callelor.moment.home.page.zendario.data

import androidx.annotation.Keep

import java.util.UUID

@Keep
data class AnswerItem(
    val questionId: String,
    val answerType: AnswerType,
    // 文本内容
    val textContent: String? = null,
    val imageUrl: String? = null,
    val localImagePath: String? = null,
    val safetyStatus: SafetyStatus = SafetyStatus.PENDING,
    val idempotencyToken: String = UUID.randomUUID().toString(),
    val themeColor: String? = null,
    val photoSource: String? = null
) {
    val hasContent: Boolean
        get() {
            return when (answerType) {
                AnswerType.TEXT -> !textContent.isNullOrBlank()
                // An image answer has content if either its remote URL or its local path is
                // non-blank.
                AnswerType.IMAGE -> !imageUrl.isNullOrBlank() || !localImagePath.isNullOrBlank()
            }
        }

    fun isSafe(): Boolean {
        // PENDING also counts as safe, so answers that have not been checked still pass.
        return safetyStatus == SafetyStatus.SAFE || safetyStatus == SafetyStatus.PENDING
    }
}
