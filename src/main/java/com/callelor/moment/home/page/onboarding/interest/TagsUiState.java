package com.callelor.moment.home.page.onboarding.interest;

/**
 * No members. TagsContentState and TagsLoadingState implement it as a common type.
 */
public interface TagsUiState {
}
