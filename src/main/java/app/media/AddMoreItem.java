package app.media;

public final class AddMoreItem implements MediaItem2 {
    public static final int $stable = 0;
    public static final AddMoreItem INSTANCE;
    
    /**
     * Any AddMoreItem equals any other, so equality does not depend on being INSTANCE.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AddMoreItem)) {
            return false;
        }
        return true;
    }
    
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals.
        return 28517338;
    }
    
    @Override
    public String toString() {
        return "AddMore";
    }
    
    static {
        INSTANCE = new AddMoreItem();
    }
}
