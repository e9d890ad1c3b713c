package app.fenbelix

/**
 * Process-wide single-owner slot. Both methods lock this object, so the field is only read and
 * written under that lock.
 */
object OwnerControllerLock {
    private var ownerControllerId: Long? = null

    /**
     * Only the current owner's id clears the slot, and any other id leaves it untouched.
     */
    @Synchronized
    fun clearOwner(id: Long) {
        val owner = ownerControllerId
        if (owner != null && owner == id) {
            ownerControllerId = null
        }
    }

    /**
     * Succeeds again for the current owner. Every other id fails until that owner clears.
     */
    @Synchronized
    fun tryAcquireOwner(id: Long): Boolean {
        val owner = ownerControllerId
        if (owner == null || owner == id) {
            ownerControllerId = id
            return true
        }
        return false
    }
}
