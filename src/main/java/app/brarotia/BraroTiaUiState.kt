package app.brarotia

import com.callelor.moment.common.bean.brarotia.GenderType
import com.callelor.moment.home.page.data.ImageData

/**
 * Every field has a default, so BraroTiaUiState() is the starting state: step PREPARE, no
 * questions loaded, every skip flag true and textMaxLength 1000. As a data class, equality
 * compares all fields, so any changed value gives an unequal state.
 */
data class BraroTiaUiState(
    val currentStep: OnboardStep = OnboardStep.PREPARE,
    val userName: String = "",
    val userAvatarImageData: ImageData? = null,
    val isConfirmingIdentity: Boolean = false,
    val tagQuestion: OnboardQuestionWithOptions? = null,
    val styleQuestions: List<OnboardQuestionWithOptions> = emptyList(),
    val textQuestion: OnboardQuestionWithOptions? = null,
    val selectedStickerIds: Set<String> = emptySet(),
    val gender: GenderType = GenderType.UNKNOWN,
    val styleQuestionIndex: Int = 0,
    val styleAnswers: Map<String, String> = emptyMap(),
    val selectedStyleId: String? = null,
    val isRefreshingStyle: Boolean = false,
    val styleRefreshVersion: Long = 0L,
    val uploadedBaseImageLocalUri: String? = null,
    val uploadedBaseImageNetUri: String? = null,
    val isUploading: Boolean = false,
    val introText: String = "",
    val isRefreshingIntroQuestion: Boolean = false,
    val isSubmittingIntroQuestion: Boolean = false,
    val isAvatarRequired: Boolean = false,
    val canSkipLoginOnboarding: Boolean = true,
    val canSkipBaseImage: Boolean = true,
    val canSkipLastQuestion: Boolean = true,
    val transitTextConfigs: Map<OnboardStep, TransitTextConfig> = emptyMap(),
    val textMaxLength: Int = 1000,
    /** The flow was reopened at a later step instead of starting from the beginning. */
    val isProgressRestored: Boolean = false
)
