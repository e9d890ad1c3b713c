package app.content.type

import app.navigation3.BaseInitParam

/**
 * Holds a factory for a [BaseInitParam] together with an optional cached instance.
 */
class DelayedQuateVikPanelInitParamProvider(
    val factory: () -> BaseInitParam,
) {
    /**
     * Stays null until a caller sets it; this class never invokes factory.
     */
    var cachedInstance: BaseInitParam? = null
}
