/*
 * A TagsUiState holding an error message; toString prints it as Error(message=...).
 */
package com.callelor.moment.home.page.onboarding.interest

internal data class TagsError(
    val message: String,
) : TagsUiState {
    override fun toString(): String = "Error(message=$message)"
}
