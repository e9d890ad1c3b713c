package traverse;

/**
 * Stateless singleton description event. Any two instances are equal and share one constant hash.
 */
public final class FocusDescriptionEvent implements DescriptionEvent {
    public static final int $stable = 0;
    public static final FocusDescriptionEvent INSTANCE = new FocusDescriptionEvent();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof FocusDescriptionEvent;
    }

    @Override
    public final int hashCode() {
        return -1142640970;
    }

    @Override
    public final String toString() {
        return "FocusDescription";
    }
}
