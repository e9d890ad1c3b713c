package app.fenbelix

/**
 * Process-wide record of the one media controller that currently counts as active.
 */
object ActiveControllerRegistry {

    /**
     * A null value means no controller is active.
     */
    private var activeControllerId: Long? = null

    fun setActiveControllerId(controllerId: Long) {
        activeControllerId = controllerId
    }

    /**
     * Clears the slot only if the given id still holds it, so an outgoing controller cannot
     * unregister a newer one.
     */
    fun clearActiveControllerId(controllerId: Long) {
        if (activeControllerId == controllerId) {
            activeControllerId = null
        }
    }

    fun isActiveController(controllerId: Long): Boolean = activeControllerId == controllerId
}
