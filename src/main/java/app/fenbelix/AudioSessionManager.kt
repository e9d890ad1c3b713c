package app.fenbelix

/**
 * Process-wide owner of the capture audio session: one speech bridge at a time may hold it.
 */
object AudioSessionManager {
    private var ownerControllerId: Long? = null

    /**
     * Succeeds when no owner is held or the caller already holds it, so repeat calls with the same
     * id return true. Any other id gets false.
     */
    @Synchronized
    fun tryAcquire(controllerId: Long): Boolean {
        val owner = ownerControllerId
        if (owner != null && owner != controllerId) {
            return false
        }
        ownerControllerId = controllerId
        return true
    }

    /**
     * Only the holder's id clears the owner; other ids leave it unchanged.
     */
    @Synchronized
    fun release(controllerId: Long) {
        if (ownerControllerId == controllerId) {
            ownerControllerId = null
        }
    }
}
