package app.profile;

public final class EndState implements LoadState {

    public static final EndState INSTANCE = new EndState();
    public static final int $stable = 0;

    private EndState() {
    }

    public String toString() {
        return "End";
    }

    /**
     * Any EndState counts as equal, which keeps the fixed hash code consistent.
     */
    public boolean equals(Object other) {
        return this == other || (other instanceof EndState);
    }


    public int hashCode() {
        return 986478153;
    }
}
