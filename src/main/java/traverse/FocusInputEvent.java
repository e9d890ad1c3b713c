package traverse;

/**
 * Stateless singleton event. Every FocusInputEvent is equal to every other, so compare by type or
 * against INSTANCE.
 */
public final class FocusInputEvent implements InputEvent {
    public static final int $stable = 0;
    public static final FocusInputEvent INSTANCE = new FocusInputEvent();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof FocusInputEvent;
    }

    @Override
    public final int hashCode() {
        // The hash is constant, which matches equals treating all instances alike.
        return 1558045698;
    }

    @Override
    public final String toString() {
        return "FocusInput";
    }
}
