package analytics

/**
 * Supplies a page's tracking parameters: those sent with page_view when it is entered, with
 * page_end when it is left and with screen_shot when it is captured. Only the enter parameters
 * must be given, so a lambda can implement it.
 */
fun interface ScreenCaptureSource {

    fun onEnterParams(): Map<String, Any>

    fun onExitParams(): Map<String, Any> = emptyMap()

    fun onScreenCaptured(): Map<String, Any> = emptyMap()
}
