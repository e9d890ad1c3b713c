package app.compose

import app.navigationevent.NavigationEventHandler

/**
 * An object that stores information needed for a predictive back handler to work.
 */
data class BackHandlerInfo2(
    val owner: Any,
    val compositeKey: Long
) : NavigationEventHandler() {
    /**
     * Prints as PredictiveBackHandlerInfo(owner=…, compositeKey=…), not under this class's name.
     */
    override fun toString(): String {
        return StringBuilder("PredictiveBackHandlerInfo(owner=")
            .append(owner)
            .append(", compositeKey=")
            .append(compositeKey)
            .append(')')
            .toString()
    }
}
