/*
 * Compose disposal result that calls dispose on the role library store when its effect leaves
 * composition.
 */
package profile

import androidx.compose.runtime.DisposableEffectResult

import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryStore

class RoleLibraryDisposer(
    val store: RoleLibraryStore,
) : DisposableEffectResult {
    override fun dispose() {
        store.dispose()
    }
}
