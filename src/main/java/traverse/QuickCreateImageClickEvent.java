package traverse;

/**
 * Stateless singleton quick-create event. Any two instances are equal, so compare by type or
 * against INSTANCE.
 */
public final class QuickCreateImageClickEvent implements QuickCreateEvent {
    public static final int $stable = 0;
    public static final QuickCreateImageClickEvent INSTANCE = new QuickCreateImageClickEvent();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof QuickCreateImageClickEvent;
    }

    @Override
    public final int hashCode() {
        return -748152813;
    }

    @Override
    public final String toString() {
        return "QuickCreateImageClick";
    }
}
