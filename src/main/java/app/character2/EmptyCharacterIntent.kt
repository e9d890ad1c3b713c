package app.character2

/**
 * Intent carrying no data: the first load found no characters.
 */
data object EmptyCharacterIntent : CharacterIntent
