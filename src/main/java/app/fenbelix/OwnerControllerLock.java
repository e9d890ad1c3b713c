package app.fenbelix;

/**
 * Process-wide single-owner slot. Both methods lock INSTANCE, so the static field is guarded only
 * when accessed through INSTANCE.
 */
public final class OwnerControllerLock {
    private static Long ownerControllerId;
    public final static OwnerControllerLock INSTANCE = new OwnerControllerLock();

    /**
     * Only the current owner's id clears the slot, and any other id leaves it untouched.
     */
    public final synchronized void clearOwner(long j) {
        Long ownerControllerId2 = OwnerControllerLock.ownerControllerId;
        if (ownerControllerId2 != null && ownerControllerId2.longValue() == j) {
            OwnerControllerLock.ownerControllerId = null;
        }
    }

    /**
     * Succeeds again for the current owner. Every other id fails until that owner clears.
     */
    public final synchronized boolean tryAcquireOwner(long j) {
        Long ownerControllerId2 = OwnerControllerLock.ownerControllerId;
        if (ownerControllerId2 == null || ownerControllerId2.longValue() == j) {
            OwnerControllerLock.ownerControllerId = j;
            return true;
        }
        return false;
    }
}
