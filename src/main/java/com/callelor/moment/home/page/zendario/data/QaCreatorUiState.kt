package com.callelor.moment.home.page.zendario.data

import com.callelor.moment.common.bean.user.PatternType
import java.util.UUID

/**
 * QA Creator UI state
 *
 * A single Compose-driven state holder for the QA creator feature.
 */
data class QaCreatorUiState(
    // Question sheet ID
    val questionSheetId: String = "",
    // Question sheet mode (STATIC / DYNAMIC)
    val patternType: PatternType = PatternType.QA_STATIC,
    // Local project ID (UUID)
    val localProjectId: String = UUID.randomUUID().toString(),
    // Current loaded questions
    val questions: List<QuestionItem> = emptyList(),
    // Answer-progress cursor; also selects the current question
    val answerProgressIndex: Int = 0,
    // Answers keyed by question ID
    val answers: Map<String, AnswerItem> = emptyMap(),
    // Creation flow status; also drives input locking
    val status: QaCreatorStatus = QaCreatorStatus.INIT,
    // Submit in flight
    val isSubmitting: Boolean = false,
    // Can switch question set
    val canChangeSet: Boolean = true,
    // Error message
    val errorMessage: String? = null,
    // Safety errors; any entry blocks completion
    val safetyErrors: Map<String, String> = emptyMap(),
    // Dynamic mode: whether there are more questions
    val hasMoreQuestions: Boolean = true,
    // ID of the question whose attachment is currently uploading
    val uploadingQuestionId: String? = null,
    // One-shot scroll request. Null means no pending scroll.
    val scrollToIndex: Int? = null
) {
    companion object

    /** Current question, selected by [answerProgressIndex]. */
    val currentQuestion: QuestionItem?
        get() = questions.getOrNull(answerProgressIndex)

    /** Answer for the current question. */
    val currentAnswer: AnswerItem?
        get() = currentQuestion?.let { answers[it.questionId] }

    /** Whether the question at [index] has an answer. */
    fun hasAnswerAt(index: Int): Boolean =
        questions.getOrNull(index)?.let { hasAnswerFor(it.questionId) } ?: false

    /** Whether the question with [questionId] has an answer. */
    fun hasAnswerFor(questionId: String): Boolean = answers[questionId]?.hasContent == true

    /** Whether the current question has been answered. */
    val hasCurrentAnswer: Boolean
        get() = currentAnswer?.hasContent == true

    /**
     * Reads only status, not isSubmitting; INIT and any other status leave input editable.
     */
    fun isLocked(): Boolean = status == QaCreatorStatus.LOCKED ||
            status == QaCreatorStatus.SUBMITTING ||
            status == QaCreatorStatus.COMPLETED

    /** Whether the flow is in dynamic mode. */
    val isDynamicMode: Boolean
        get() = patternType == PatternType.QA_DYNAMIC

    /** Whether every required question has an answer. */
    val allRequiredAnswered: Boolean
        get() {
            // An answer counts only when its hasContent is true; an entry with no content does
            // not.
            val required = questions.filter { it.isRequired }
            // No required questions, including an empty list, counts as fully answered, so
            // completion then rests on the other checks.
            return required.isEmpty() || required.all { hasAnswerFor(it.questionId) }
        }

    /**
     * Whether complete is allowed. Static mode needs all required answered;
     * dynamic mode needs no more questions and all required answered. Safety
     * errors block both.
     */
    val canComplete: Boolean
        get() = if (isDynamicMode) {
            // hasMoreQuestions starts true, so dynamic mode cannot complete until it is set false.
            !hasMoreQuestions && allRequiredAnswered && safetyErrors.isEmpty()
        } else {
            // Static mode ignores hasMoreQuestions.
            allRequiredAnswered && safetyErrors.isEmpty()
        }

    /** Whether the question set can be switched (allowed, not locked and a set is loaded). */
    val canSwitchQuestion: Boolean
        get() = canChangeSet && !isLocked() && questions.isNotEmpty()

    /**
     * Copy type for the report: static (2) vs dynamic (3) question sheet.
     */
    val copyType: Int
        get() = when (patternType) {
            // Any pattern other than QA_DYNAMIC reports 2, the same as static.
            PatternType.QA_STATIC -> 2
            PatternType.QA_DYNAMIC -> 3
            else -> 2
        }
}
