package traverse;

public final class OpenPanelDescriptionEvent implements DescriptionEvent {
    public static final int $stable = 0;
    public static final OpenPanelDescriptionEvent INSTANCE = new OpenPanelDescriptionEvent();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof OpenPanelDescriptionEvent;
    }

    @Override
    public final int hashCode() {
        return -1207384216;
    }

    @Override
    public final String toString() {
        // OpenPanelEvent prints the same text, so the string alone does not tell the two types
        // apart.
        return "OpenPanel";
    }
}
