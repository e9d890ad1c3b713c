package traverse;

/**
 * Stateless singleton event. Any two OpenPanelEvent instances are equal and share one constant
 * hash.
 */
public final class OpenPanelEvent implements InputEvent {
    public static final int $stable = 0;
    public static final OpenPanelEvent INSTANCE = new OpenPanelEvent();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof OpenPanelEvent;
    }

    @Override
    public final int hashCode() {
        return -1015955030;
    }

    @Override
    public final String toString() {
        // OpenPanelDescriptionEvent prints this same text, so the string cannot tell the two
        // apart.
        return "OpenPanel";
    }
}
