package com.callelor.moment.home.page.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import analytics.PageRecorder
import app.compose2.debugTestTag
import app.login.LoginTypeItem
import compose.widget.BottomButton

/**
 * Content for one row of the lazy list of login methods.
 */
@Composable
fun LoginMethodListItem(item: LoginTypeItem, viewModel: LoginViewModel, recorder: PageRecorder) {
    // The click action is rebuilt when the view model, recorder or item changes, so the button
    // receives the same lambda across recompositions otherwise.
    val onClick = remember(viewModel, recorder, item) {
        { viewModel.handleLoginTypeItemClicked(recorder, item.loginType) }
    }
    // For example, a report name "x" gives the test tag "login_x_button".
    BottomButton(
        modifier = Modifier.debugTestTag("login_" + item.loginType.reportName + "_button"),
        primary = true,
        forceEnabled = false,
        buttonText = item.getLoginName(),
        primaryColor = item.getBtnColor(),
        onClick = onClick,
        content = { text -> BottomButtonContent(item).invoke(text) },
    )
}
