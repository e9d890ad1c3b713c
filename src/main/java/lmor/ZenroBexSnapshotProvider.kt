package lmor

import analytics.ScreenCaptureSource
import app.content.type.BraraFenInitParam

// Supplies the page tracking parameters for every capture callback.
class ZenroBexSnapshotProvider(
    val viewModel: GlobalZenroBexViewModel,
    val scope: BraraFenInitParam,
) : ScreenCaptureSource {

    // All three callbacks return the same parameters, computed by calling buildPageTrackingParams
    // on every call; nothing is cached here. Null values are passed on as they are.
    @Suppress("UNCHECKED_CAST")
    private fun pageParams(): Map<String, Any> =
        viewModel.buildPageTrackingParams(scope) as Map<String, Any>

    override fun onEnterParams(): Map<String, Any> = pageParams()

    override fun onExitParams(): Map<String, Any> = pageParams()

    override fun onScreenCaptured(): Map<String, Any> = pageParams()
}
