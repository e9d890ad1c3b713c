/*
 * Carries a copy_data payload read by Gson: a numeric copyType plus optional template, question
 * sheet, questions and photo remix parts. isQaType derives the question-and-answer check from
 * copyType on each read.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

/**
 * copy_data 通用容器。
 */
data class CopyData(
    @SerializedName("copy_type")
    val copyType: Int = 0,

    @SerializedName("template_id")
    val templateId: String? = null,

    @SerializedName("question_sheet_id")
    val questionSheetId: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("questions")
    val questions: List<QuestionInfo>? = null,

    @SerializedName("chat_question_enable")
    val chatQuestionEnable: Boolean? = null,

    @SerializedName("photo_remix")
    val remix: RemixCopyData? = null,
) {
    /** 是否为问答类型（QA_STATIC / QA_DYNAMIC） */
    val isQaType: Boolean
        get() {
            // The result depends only on how PatternType.fromValue maps copyType, which is 0 when
            // the payload omits it.
            val type = PatternType.fromValue(copyType)
            // Every other pattern type gives false.
            return type == PatternType.QA_STATIC || type == PatternType.QA_DYNAMIC
        }
}
