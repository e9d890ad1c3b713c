package app.character2;

/**
 * Single shared instance, created once when the class initializes.
 */
public final class IdleState implements CharacterState {
    public static final int $stable = 0;
    public static final IdleState INSTANCE;

    static {
        INSTANCE = new IdleState();
    }
}
