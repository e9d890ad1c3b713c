/*
 * Stateless RoundEvent singleton whose equality depends only on type, whose hash is a fixed
 * constant and whose toString gives RoundStart.
 */
package app.globalchat;

public final class RoundStartEvent implements RoundEvent {
    public static final int $stable = 0;
    public static final RoundStartEvent INSTANCE = new RoundStartEvent();

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any RoundStartEvent counts as equal, not just INSTANCE, since the class has no fields.
        if (!(o instanceof RoundStartEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -163370814;
    }

    @Override
    public final String toString() {
        return "RoundStart";
    }
}
