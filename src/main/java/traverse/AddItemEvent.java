package traverse;

/**
 * Stateless singleton item event. Every AddItemEvent is equal to every other, so compare by type.
 */
public final class AddItemEvent implements ItemEvent {
    public static final int $stable = 0;
    public static final AddItemEvent INSTANCE = new AddItemEvent();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof AddItemEvent;
    }

    @Override
    public final int hashCode() {
        return -177201301;
    }

    @Override
    public final String toString() {
        return "Add";
    }
}
