package app.character2

/**
 * State of loading the next page; IdleState, LoadingState, LoadingState2 and ErrorState implement it.
 */
sealed interface CharacterState
