package app.character2;

/**
 * Single shared instance, created once when the class initializes.
 */
public final class ErrorState implements CharacterState {
    public static final int $stable = 0;
    public static final ErrorState INSTANCE;

    static {
        INSTANCE = new ErrorState();
    }
}
