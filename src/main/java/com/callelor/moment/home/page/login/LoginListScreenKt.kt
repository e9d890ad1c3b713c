/*
 * Builds the login list page as a full-height ConstraintLayout with three stacked areas: a centre
 * area with the logo and optional slogan, a list of login options, and a privacy agreement row
 * pinned to the bottom. Three view model flows drive it: uiState shows the loading dialog,
 * loginListUiState holds the agreement checkbox and whether the privacy overlay is shown, and
 * loginTypes feeds the option list. The privacy row writes the agreement flag straight into the
 * view model's mutable flow. The links and overlay buttons call view model handlers, each given
 * the same page tracker so its events belong to this page.
 */
package com.callelor.moment.home.page.login

import analytics.rememberPageTracker
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.config3.AppFlavorConfig
import kert.AppTheme
import app.shadow.commonShadow
import com.callelor.moment.home.R
import compose.widget.LoadingDialog
import compose.widget.RatioIcon
import compose.widget.StandardDialogButton
import navigation.overlay.CommonHorizontalOverlayEx
import sytarex.SytaRexHelper
import kotlinx.coroutines.flow.update

/**
 * source and entrySource are used only by the page tracker, and entrySource is reported under the
 * key login_entrance.
 */
@Composable
fun LoginListScreen(
    source: String,
    entrySource: String,
    viewModel: LoginViewModel
) {
    // The tracker is remembered, so the same instance is handed to LoginListLazyScope and to every
    // click handler below across recompositions.
    val pageRecorder = rememberPageTracker("login_main", source) { mapOf("login_entrance" to entrySource) }
    val uiState by viewModel.uiState.collectAsState()
    // Although named agreementState, this flow also carries showPrivacyDialog, which controls the
    // overlay at the end of the layout.
    val agreementState by viewModel.loginListUiState.collectAsState()
    // Kept as a State object instead of being unwrapped with by, so the value is read inside
    // LoginListLazyScope and not in this function.
    val loginTypesState = viewModel.loginTypes.collectAsState()

    // 首次进入组合时执行一次: refreshes the one-key login pre-fetch (a no-op while the cached
    // result is still valid), so the phone option can offer one-key login.
    LaunchedEffect(Unit) {
        SytaRexHelper.preLogin()
    }

    ConstraintLayout(
        modifier = Modifier
            .navigationBarsPadding()
            .fillMaxWidth()
            .fillMaxHeight()
    ) {
        // The refs are chained from the bottom up. privacyArea sits on the parent bottom,
        // bottomArea sits 24dp above it at its own content height, and centerArea fills whatever
        // height remains between the top and the list.
        val (centerArea, bottomArea, privacyArea) = createRefs()
        // With fillToConstraints in both directions, the centre area shrinks as the list grows,
        // and the logo and slogan are laid out inside that space.
        ConstraintLayout(
            modifier = Modifier.constrainAs(centerArea) {
                top.linkTo(parent.top)
                bottom.linkTo(bottomArea.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            }
        ) {
            val (logoRow, slogan, sloganUnderline) = createRefs()
            // The top and bottom of the logo row are linked to the parent top and the slogan top,
            // so it is centred vertically in the space above the slogan.
            Row(
                modifier = Modifier.constrainAs(logoRow) {
                    top.linkTo(parent.top)
                    bottom.linkTo(slogan.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painter = painterResource(R.drawable.share_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .size(52.dp)
                        .commonShadow(14.dp)
                )
                Image(
                    painter = painterResource(R.drawable.home_icon_app_name),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .height(34.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(AppTheme.colors.accent)
                )
            }
            // 仅在配置允许时展示 slogan 及其下划线
            val showSlogan = remember { !AppFlavorConfig.isLite }
            if (showSlogan) {
                // The underline is emitted before the slogan so the slogan draws on top of it. The
                // underline shares the slogan's bottom edge and is centred between the slogan's
                // start and end.
                Image(
                    painter = painterResource(R.drawable.home_icon_app_slogan_undline),
                    contentDescription = null,
                    modifier = Modifier.constrainAs(sloganUnderline) {
                        start.linkTo(slogan.start)
                        end.linkTo(slogan.end)
                        bottom.linkTo(slogan.bottom)
                    }
                )
                Image(
                    painter = painterResource(R.drawable.home_icon_app_slogan),
                    contentDescription = null,
                    modifier = Modifier.constrainAs(slogan) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                    colorFilter = ColorFilter.tint(AppTheme.colors.accent)
                )
            }
        }
        // Only the bottom edge is anchored and the height wraps its content, so a longer list of
        // login types extends upward into the centre area. Items are spaced 16dp apart.
        LazyColumn(
            modifier = Modifier
                .debugTestTag("login_list")
                .padding(horizontal = 24.dp)
                .constrainAs(bottomArea) {
                    bottom.linkTo(privacyArea.top, margin = 24.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                    height = Dimension.wrapContent
                },
            verticalArrangement = Arrangement.spacedBy(16.dp),
            content = LoginListLazyScope(loginTypesState, viewModel, pageRecorder)
        )

        Row(
            modifier = Modifier
                .constrainAs(privacyArea) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start, margin = 24.dp)
                    end.linkTo(parent.end, margin = 24.dp)
                    // The row has a fixed 345 by 48dp size. With both start and end linked using
                    // 24dp margins, it is centred horizontally and does not stretch.
                    width = Dimension.value(345.dp)
                    height = Dimension.value(48.dp)
                }
                .debugTestTag("login_privacy_label")
                .debounceClick {
                    // update applies the copy to the current value, so each tap flips the flag:
                    // false becomes true, and a second tap makes it false again.
                    viewModel._loginListUiState.update { it.copy(isPrivacyAgree = !it.isPrivacyAgree) }
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            RatioIcon(
                modifier = Modifier.debugTestTag("login_privacy_checkbox"),
                checked = agreementState.isPrivacyAgree,
                size = 16.dp
            )
            val primaryTextColor = AppTheme.colors.primaryText
            val accentTextColor = AppTheme.colors.accent
            // The rich text is rebuilt only when one of the two theme colours changes. The link
            // lambdas keep the viewModel and pageRecorder captured at the time it was built.
            val privacyText = remember(primaryTextColor, accentTextColor) {
                // Each link opens its page and logs its click through the view model.
                PrivacyRichText.getPrivacyRichText(
                    baseColor = primaryTextColor,
                    accentColor = accentTextColor,
                    fontSize = 12.sp,
                    openServiceAgreement = { viewModel.onUserAgreementClicked(pageRecorder) },
                    openPrivacyPolicy = { viewModel.onPrivacyPolicyClicked(pageRecorder) },
                )
            }
            // The 4dp start padding is the only gap between the checkbox and the agreement text.
            Text(
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                text = privacyText,
                fontSize = 12.sp
            )
        }
        // closable is false and onDismiss does nothing, so the dialog goes away only when
        // uiState.loading becomes false again.
        if (uiState.loading) {
            val loadingText = stringResource(R.string.home_login_logging_in)
            LoadingDialog(
                message = loadingText,
                closable = false,
                onDismiss = { }
            )
        }
        // Same rich text as the bottom row, but in secondaryText at 15sp.
        if (agreementState.showPrivacyDialog) {
            val primaryTextColor = AppTheme.colors.secondaryText
            val accentTextColor = AppTheme.colors.accent
            // This is remembered separately from the bottom row's text because the colour and font
            // size differ, and it is rebuilt each time the overlay enters composition.
            val privacyText = remember(primaryTextColor, accentTextColor) {
                PrivacyRichText.getPrivacyRichText(
                    baseColor = primaryTextColor,
                    accentColor = accentTextColor,
                    fontSize = 15.sp,
                    openServiceAgreement = { viewModel.onUserAgreementClicked(pageRecorder) },
                    openPrivacyPolicy = { viewModel.onPrivacyPolicyClicked(pageRecorder) },
                )
            }
            // Dismissing the overlay, by back or an outside tap, resets the agreement the same way as
            // the disagree button. Only the agree button accepts.
            CommonHorizontalOverlayEx(
                title = stringResource(R.string.home_login_agreement_title),
                message = privacyText,
                cancelText = stringResource(R.string.home_login_disagree),
                cancelButton = StandardDialogButton.cancel().copy(
                    testTag = "login_privacy_reject_button"
                ),
                confirmText = stringResource(R.string.home_login_agree),
                confirmButton = StandardDialogButton.confirm().copy(
                    testTag = "login_privacy_agree_button"
                ),
                onCancel = { viewModel.resetAgreementState() },
                onConfirm = { viewModel.onLoginListPrivacyAgreed(pageRecorder) },
                onDismissAction = { viewModel.resetAgreementState() }
            )
        }
    }
}
