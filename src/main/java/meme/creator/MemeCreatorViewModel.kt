/*
 * Holds the meme creator's entry params and UI state, and turns those params into a flat map of
 * analytics fields. loadTemplate must run before commonParams is called with its default argument,
 * because that default reads the stored params. Until then every field falls back to MEME or an
 * empty string.
 */
package meme.creator

import androidx.lifecycle.ViewModel
import app.content.type.MemeCreatorInitParam
import app.meme.usecase.ProcessTemplateJumpUseCase
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.user.StoryQuestionType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MemeCreatorViewModel : ViewModel() {

    var creatorParams: MemeCreatorInitParam? = null

    val processTemplateJumpUseCase by lazy { ProcessTemplateJumpUseCase() }

    val mutableUiState = MutableStateFlow(MemeCreatorUiState())
    val uiState = mutableUiState.asStateFlow()

    /**
     * Keeps the entry params for analytics and the jump, and shows the template they carry.
     */
    fun loadTemplate(initParam: MemeCreatorInitParam) {
        creatorParams = initParam
        mutableUiState.update { it.copy(template = initParam.template) }
    }

    fun commonParams(creatorParams: MemeCreatorInitParam? = this.creatorParams) : Map<String, String> {
        // A QA-pattern template is PICTURE when any question has type BASE_IMAGE and TEXT
        // otherwise. A non-QA template, or no template at all, is MEME, and isQaPattern returning
        // null counts as non-QA.
        val projectType = creatorParams?.template?.let {
            if (it.isQaPattern() == true) {
                if (it.questions?.any { it.questionType == StoryQuestionType.BASE_IMAGE } == true)
                    ProjectType.PICTURE.value
                else
                    ProjectType.TEXT.value
            } else {
                ProjectType.MEME.value
            }
        } ?: ProjectType.MEME.value
        val templateId = creatorParams?.template?.templateId ?: ""
        val questionSheetId = creatorParams?.template?.questionSheetId ?: ""
        val copyType = creatorParams?.template?.copyType?.toString() ?: ""
        val creatorEntrance = creatorParams?.customEntranceInfo?.customEntrance ?: ""
        val enterCreatorId = creatorParams?.customEntranceInfo?.enterCreatorId ?: ""
        // Entrance extras are added last, so an extra with the same key, such as template_id,
        // replaces the value computed above.
        return mapOf(
            "project_type" to projectType.toString(),
            "template_id" to templateId,
            "question_sheet_id" to questionSheetId,
            "copy_type" to copyType,
            "creator_entrance" to creatorEntrance,
            "enter_creator_id" to enterCreatorId
        ) + (creatorParams?.customEntranceInfo?.extras ?: emptyMap())
    }

    companion object {
        private const val TAG = "MemeCreatorViewModel"

        private const val MAX_IMAGE_COUNT = 9
    }
}
