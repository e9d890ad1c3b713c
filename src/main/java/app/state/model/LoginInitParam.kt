package app.state.model

import app.navigation3.BaseInitParam
import app.ui.screens.TargetKey

/**
 * Login settings; onLoginComplete is optional and flowType defaults to DEFAULT.
 */
data class LoginInitParam(
    override val source: String,
    val loginEntrance: String,
    val targetKey: TargetKey? = null,
    val onLoginComplete: ((Boolean, Boolean) -> Unit)? = null,
    val flowType: OnboardingMode = OnboardingMode.DEFAULT,
) : BaseInitParam(source = source)
