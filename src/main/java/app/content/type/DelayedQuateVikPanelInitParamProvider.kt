package app.content.type

import app.navigation3.BaseInitParam

/**
 * Holds a factory for a [BaseInitParam] together with an optional cached instance.
 */
class DelayedQuateVikPanelInitParamProvider(
    val factory: () -> BaseInitParam,
) {
    /**
     * Null until [getOrCreate] first runs factory (or a caller sets it).
     */
    var cachedInstance: BaseInitParam? = null

    /** The cached instance, made by factory on first use, so every caller gets the same one. */
    fun getOrCreate(): BaseInitParam = cachedInstance ?: factory().also { cachedInstance = it }
}
