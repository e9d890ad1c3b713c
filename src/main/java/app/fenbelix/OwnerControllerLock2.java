package app.fenbelix;

public final class OwnerControllerLock2 {
    public static final OwnerControllerLock2 INSTANCE = new OwnerControllerLock2();
    private static Long ownerControllerId;

    private OwnerControllerLock2() {
    }

    /**
     * Succeeds when no owner is held or the caller already holds it, so repeat calls with the same
     * hash return true. Any other hash gets false.
     */
    public final synchronized boolean tryAcquire(long controllerHash) {
      if (this.ownerControllerId != null && this.ownerControllerId.longValue() != controllerHash) {
        return false;
      }
      this.ownerControllerId = controllerHash;
      return true;
    }

    /**
     * Only the holder's hash clears the owner; other hashes leave it unchanged.
     */
    public final synchronized void release(long controllerHash) {
      Long id = this.ownerControllerId;
      if (id != null && id.longValue() == controllerHash) {
        this.ownerControllerId = null;
      }
    }
}
