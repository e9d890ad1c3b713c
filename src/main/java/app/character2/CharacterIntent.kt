package app.character2

/**
 * State of the character list's first load; EmptyCharacterIntent is the one data-free case.
 */
sealed interface CharacterIntent
