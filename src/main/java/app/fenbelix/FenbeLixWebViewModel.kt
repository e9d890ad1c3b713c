/*
 * Calls releaseAll on the held web view store when the ViewModel is cleared, then drops the store.
 */
package app.fenbelix

import androidx.lifecycle.ViewModel
import fenbelix.FenbeLixWebViewStore

class FenbeLixWebViewModel : ViewModel() {

    var controller: FenbeLixWebViewStore? = null

    public override fun onCleared() {
        controller?.releaseAll()
        controller = null
    }
}
