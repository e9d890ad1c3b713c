package app.report

/**
 * One entry of the more-options grid: [getName] is the shown text, [getLabel] a fixed key used as
 * test tag, [getIndex] the icon resource (null for none), and [onDismiss] runs when the entry is
 * tapped and the dialog closes.
 */
interface MoreAction {
    fun onDismiss()

    fun getIndex(): Int?

    fun getLabel(): String

    fun getName(): String
}
