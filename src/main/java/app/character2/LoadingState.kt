package app.character2

/**
 * Single shared instance.
 */
data object LoadingState : CharacterState
