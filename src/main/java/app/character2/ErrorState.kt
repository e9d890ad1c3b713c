package app.character2

/**
 * Single shared instance.
 */
data object ErrorState : CharacterState
