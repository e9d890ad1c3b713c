/*
 * Immutable state whose defaults mean idle, no error page and no options yet.
 */
package app.profile.sticker

import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption

data class StickerUiState(
    val isLoading: Boolean = false,
    val isErrorPage: Boolean = false,
    val options: List<OnboardQuestionOption> = emptyList(),
)
