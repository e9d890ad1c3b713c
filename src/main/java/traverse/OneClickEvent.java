package traverse;

/**
 * Stateless singleton event. Any two OneClickEvent instances are equal, so compare by type or
 * against INSTANCE.
 */
public final class OneClickEvent implements InputEvent {
    public static final int $stable = 0;
    public static final OneClickEvent INSTANCE = new OneClickEvent();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof OneClickEvent;
    }

    @Override
    public final int hashCode() {
        return -1431008014;
    }

    @Override
    public final String toString() {
        return "OneClick";
    }
}
