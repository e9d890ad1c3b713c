/*
 * Stateless RoundEvent singleton that compares equal to any IgnoredEvent, hashes to a fixed
 * constant and prints as Ignored.
 */
package app.globalchat;

public final class IgnoredEvent implements RoundEvent {
    public static final int $stable = 0;
    public static final IgnoredEvent INSTANCE = new IgnoredEvent();

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Type alone decides equality, because the class has no fields.
        if (!(o instanceof IgnoredEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 666382916;
    }

    @Override
    public final String toString() {
        return "Ignored";
    }
}
