package app.profile;

public final class IdleContent implements ContentState2 {

    public static final IdleContent INSTANCE = new IdleContent();
    public static final int $stable = 0;

    private IdleContent() {
    }

    /**
     * Prints the same text as LoadStateIdle, but the two types never compare equal.
     */
    public String toString() {
        return "Idle";
    }

    public boolean equals(Object other) {
        return this == other || (other instanceof IdleContent);
    }


    public int hashCode() {
        return -856572052;
    }
}
