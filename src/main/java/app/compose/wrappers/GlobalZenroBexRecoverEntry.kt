/*
 * Holds the navigation key, the view model and a draft flag for the dialog.
 */
package app.compose.wrappers

import app.globalchat.GlobalZenroBexViewModel2
import app.navigation2.GlobalZenroBexKey

internal data class GlobalZenroBexRecoverEntry(
    val navKey: GlobalZenroBexKey,
    val viewModel: GlobalZenroBexViewModel2,
    val isDraftResume: Boolean,
)
