package com.callelor.moment.home.page.onboarding.interest

/**
 * State of loading further tag pages: idle with more to load, loading, at the end, or failed
 * ([ErrorMessage]).
 */
sealed interface InterestState

data object IdleState : InterestState {
    override fun toString(): String = "Idle"
}

data object LoadingState : InterestState {
    override fun toString(): String = "Loading"
}

data object EndState : InterestState {
    override fun toString(): String = "End"
}
