package app.profile;

public final class EmptyContent implements ContentState2 {

    public static final EmptyContent INSTANCE = new EmptyContent();
    public static final int $stable = 0;

    private EmptyContent() {
    }

    public String toString() {
        return "Empty";
    }

    /**
     * Equality is by type alone, so the constant hash code matches equals.
     */
    public boolean equals(Object other) {
        return this == other || (other instanceof EmptyContent);
    }


    public int hashCode() {
        return -787351371;
    }
}
