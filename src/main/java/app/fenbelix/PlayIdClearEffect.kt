/*
 * On disposal, clears the page's remembered lastPlayId. This happens only when the effect had a
 * store and a non-blank play id, and that id is still the one recorded.
 */
package app.fenbelix

import androidx.compose.runtime.DisposableEffectResult

class PlayIdClearEffect(
    private val webViewStore: FenbeLixWebViewStore?,
    private val playId: String?,
    private val storeRegistry: FenbeLixWebViewStore2,
    private val pageKey: String,
) : DisposableEffectResult {
    override fun dispose() {
        if (webViewStore != null &&
            !playId.isNullOrBlank()
        ) {
            val rec = storeRegistry.entries[pageKey]
                ?.pageState

            // A different id recorded for the page is left untouched.
            if (rec
                    ?.lastPlayId == playId
            ) {
                rec
                    .lastPlayId = null
            }
        }
    }
}
