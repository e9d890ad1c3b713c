package analytics

/**
 * Told the current page name by [PageTracker]: [logWarning] once on registration, [logDebug] on
 * every page switch after that.
 */
interface PageSwitchCallback {
    fun logDebug(curPageName: String)

    fun logWarning(curPageName: String)
}
