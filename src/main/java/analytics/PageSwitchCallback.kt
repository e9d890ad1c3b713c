package analytics

/**
 * Told the current page name by [PageTracker]: [onInitialize] once on registration, [onPageSwitched] on
 * every page switch after that.
 */
interface PageSwitchCallback {
    fun onPageSwitched(curPageName: String)

    fun onInitialize(curPageName: String)
}
