package com.callelor.moment.home.page.onboarding.interest;

/**
 * No members. EndState, IdleState and LoadingState implement it as a common type.
 */
public interface InterestState {
}
