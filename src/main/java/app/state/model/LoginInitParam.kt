/*
 * Holds a login flow's start parameters: loginEntrance, optional target ContentItem, a two-Boolean
 * completion callback and an OnboardingMode defaulting to DEFAULT.
 */
package app.state.model

import app.navigation3.BaseInitParam
import app.navigation2.ContentItem

data class LoginInitParam(
    override val source: String,
    val loginEntrance: String,
    val targetKey: ContentItem? = null,
    val onLoginComplete: ((Boolean, Boolean) -> Unit)? = null,
    val flowType: OnboardingMode = OnboardingMode.DEFAULT,
) : BaseInitParam(source = source)
