package com.callelor.moment.home.page.onboarding.interest

/**
 * State of the first tag page: loading, shown, or failed ([TagsError]).
 */
sealed interface TagsUiState

data object TagsLoadingState : TagsUiState {
    override fun toString(): String = "Loading"
}

data object TagsContentState : TagsUiState {
    override fun toString(): String = "Content"
}
