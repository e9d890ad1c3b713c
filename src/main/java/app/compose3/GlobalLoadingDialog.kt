/*
 * Shows a loading dialog while the shared LoadingController state is loading, and clears that
 * state when the handler leaves composition. Closing the dialog goes through
 * LoadingController.hideLoading, so the callback registered by showLoading runs.
 */
package app.compose3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.util2.StringResources
import androidx.lifecycle.compose.LocalLifecycleOwner
import compose.widget.LoadingDialog

/**
 * 全局loading对话框管理
 */
object GlobalLoadingDialog {

    @Composable
    fun GlobalLoadingHandler() {
        val loadingState by LoadingController.loadingState.collectAsState()

        val lifecycleOwner = LocalLifecycleOwner.current

        DisposableEffect(lifecycleOwner) {
            // Uses reset rather than hide, so leaving composition drops the close callback without
            // calling it.
            onDispose {
                if (loadingState.isLoading) {
                    LoadingController.resetLoadingState()
                }
            }
        }

        if (loadingState.isLoading) {
            // Custom text wins; the resource id is only the fallback.
            val message = loadingState.customMessage ?: StringResources.getString(loadingState.messageResId)
            LoadingDialog(
                message = message,
                closable = loadingState.showCloseIcon,
                onDismiss = {
                    if (loadingState.showCloseIcon) {
                        LoadingController.hideLoading()
                    }
                }
            )
        }
    }
}
