package traverse;

/**
 * Stateless singleton quick-create event. Any two instances are equal, so compare by type or
 * against INSTANCE.
 */
public final class QuickCreateNameInputEvent implements QuickCreateEvent {
    public static final int $stable = 0;
    public static final QuickCreateNameInputEvent INSTANCE = new QuickCreateNameInputEvent();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof QuickCreateNameInputEvent;
    }

    @Override
    public final int hashCode() {
        return -980122599;
    }

    @Override
    public final String toString() {
        return "QuickCreateNameInput";
    }
}
