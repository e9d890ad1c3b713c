package traverse;

/**
 * Stateless singleton quick-create event. Any two instances are equal, so compare by type or
 * against INSTANCE.
 */
public final class QuickCreateSubmitEvent implements QuickCreateEvent {
    public static final int $stable = 0;
    public static final QuickCreateSubmitEvent INSTANCE = new QuickCreateSubmitEvent();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof QuickCreateSubmitEvent;
    }

    @Override
    public final int hashCode() {
        return -1227813314;
    }

    @Override
    public final String toString() {
        return "QuickCreateSubmit";
    }
}
