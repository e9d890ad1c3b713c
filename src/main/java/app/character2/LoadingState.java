package app.character2;

/**
 * Single shared instance, created once when the class initializes.
 */
public final class LoadingState implements CharacterState {
    public static final int $stable = 0;
    public static final LoadingState INSTANCE;

    static {
        INSTANCE = new LoadingState();
    }
}
