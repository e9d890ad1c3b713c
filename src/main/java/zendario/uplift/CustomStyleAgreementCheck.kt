/*
 * Gates the move from the style panel to the custom-style screen. It runs only while the dialog is
 * visible and the user is logged in. It reads the local agreement flag with a default of false. If
 * the flag is false, it sets agreementAccepted and stops. If the flag is true, it closes the
 * dialog and dispatches navigation with an init param built from styleItem, styleSource and the
 * panel origin.
 */
package zendario.uplift

import androidx.compose.runtime.MutableState
import app.account.AccountHelper
import app.content.type.QuateVikPanelInitParam
import app.navigation2.AppNavigator
import app.navigation2.NavAction
import kqus.MmkvHelper

class CustomStyleAgreementCheck(
    private val navigator: AppNavigator,
    private val customStyleDialogVisible: MutableState<Boolean>,
    private val agreementAccepted: MutableState<Boolean>,
    private val styleItem: QuateVikPanelInitParam,
    private val styleSource: String,
) {
    operator fun invoke() {
        if (!customStyleDialogVisible.value) return
        if (!AccountHelper.isLoggedIn()) return
        val localAgreed = MmkvHelper.decodeBool(
            "custom_style_agreed_local",
            false,
        )
        // The dialog stays open on this branch, so navigation happens only on a later call after
        // the stored flag reads true.
        if (!localAgreed) {
            agreementAccepted.value = true
            return
        }

        customStyleDialogVisible.value = false
        navigator.dispatch(
            NavAction.NavigateToCustomStyle(
                buildCustomStyleInitParam(
                    styleItem,
                    styleSource,
                    "style_panel",
                )
            )
        )
    }
}
