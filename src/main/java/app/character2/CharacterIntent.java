package app.character2;

/**
 * Marker type for intents; EmptyCharacterIntent is one data-free implementation.
 */
public interface CharacterIntent {
}
