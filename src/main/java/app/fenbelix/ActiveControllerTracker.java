package app.fenbelix;

public final class ActiveControllerTracker {

    /**
     * A null value means no controller is active.
     */
    private static Long activeControllerId;

    public static final ActiveControllerTracker INSTANCE = new ActiveControllerTracker();

    public static void setActiveControllerId(long controllerId) {
        activeControllerId = Long.valueOf(controllerId);
    }

    /**
     * Clears the slot only if the given id still holds it, so an outgoing controller cannot
     * unregister a newer one.
     */
    public static void clearActiveControllerId(long controllerId) {
        Long l = activeControllerId;
        if (l == null || l.longValue() != controllerId) {
            return;
        }
        activeControllerId = null;
    }

    public static boolean isActiveController(long controllerId) {
        Long l = activeControllerId;
        return l != null && l.longValue() == controllerId;
    }

}
