/*
 * Bundles one question with its options and selection state; BraroTiaUiState holds these as its
 * tag, style and text questions.
 */
package app.brarotia

import com.callelor.moment.common.bean.brarotia.OnboardQuestionItem
import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption

data class OnboardQuestionWithOptions(
    val question: OnboardQuestionItem,
    val options: List<OnboardQuestionOption> = emptyList(),
    val selectedIndex: Int = 0,
    val selectedOptions: List<OnboardQuestionOption> = emptyList()
)
