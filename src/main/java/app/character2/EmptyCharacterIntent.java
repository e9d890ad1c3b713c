package app.character2;

/**
 * Intent carrying no data; share INSTANCE instead of constructing copies.
 */
public final class EmptyCharacterIntent implements CharacterIntent {
    public static final int $stable = 0;
    public static final EmptyCharacterIntent INSTANCE;

    static {
        INSTANCE = new EmptyCharacterIntent();
    }
}
