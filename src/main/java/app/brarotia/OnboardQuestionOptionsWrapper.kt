/*
 * Pairs an id with its option list, which defaults to empty.
 */
package app.brarotia

import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption

data class OnboardQuestionOptionsWrapper(
    val id: String,
    val options: List<OnboardQuestionOption> = emptyList()
)
