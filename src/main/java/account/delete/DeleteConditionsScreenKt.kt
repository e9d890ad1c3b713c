/*
 * Shows the account-deletion conditions: a heading, three scrollable condition sections, an
 * agreement checkbox with a tappable agreement link, and a Next button. Taps go through three
 * top-level helpers that act on LoginViewModel. toggleAgreement flips agreementAccepted in
 * uiStateFlow, openAgreement hands a title and page address to onOpenWeb, and onNextClick starts
 * proceedToNext. The screen reads its state back from viewModel.uiState, which drives both the
 * checkbox and the button's primary flag.
 */
package account.delete

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.callelor.moment.home.R
import settings.delete.widget.ConditionSection
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import analytics.rememberPageTracker
import app.webview.WebUrlUtils
import compose.widget.BottomButton
import compose.widget.RatioIcon

internal fun toggleAgreement(viewModel: LoginViewModel) {
    // Flips the checkbox state; the Next button is enabled only while agreementAccepted is true and isLoading
    // is false.
    viewModel.uiStateFlow.update { it.copy(agreementAccepted = !viewModel.uiStateFlow.value.agreementAccepted) }
}

/**
 * Does nothing when onOpenWeb is null; otherwise it passes a fixed title and an https address
 * built from the current server host, so the page follows whichever host WebUrlUtils returns.
 */
internal fun openAgreement(viewModel: LoginViewModel) {
    viewModel.onOpenWeb?.invoke("注销协议", "https://${WebUrlUtils.getServerHost()}/account-deletion.html")
}

/**
 * Returns at once, because proceedToNext runs in a coroutine launched in viewModelScope; that
 * coroutine is tied to the view model, not to the composable that triggered it.
 */
internal fun onNextClick(viewModel: LoginViewModel) {
    viewModel.viewModelScope.launch { viewModel.proceedToNext() }
}

/**
 * Joins the plain prefix and the agreement name into one string, and only the agreement span
 * carries a link, so taps on the prefix do nothing. Both spans use 13 sp W500 text and differ only
 * in color: c styles the prefix and highlightColor styles the link.
 */
private fun getDeleteAccountRichText(
    text: String,
    agreement: String,
    c: Color,
    highlightColor: Color,
    onOpen: () -> Unit,
): AnnotatedString {
    return buildAnnotatedString {
        withStyle(SpanStyle(color = c, fontSize = 13.sp, fontWeight = FontWeight.W500)) {
            append(text)
        }
        // LinkAnnotation.Clickable calls onOpen instead of opening a URL, the tag only names the
        // annotation, and TextDecoration.None keeps the link text from being underlined.
        withLink(
            LinkAnnotation.Clickable(
                "service_agreement",
                TextLinkStyles(
                    SpanStyle(
                        color = highlightColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W500,
                        textDecoration = TextDecoration.None,
                    )
                ),
            ) { onOpen() }
        ) {
            append(agreement)
        }
    }
}

/**
 * viewModel defaults to the instance scoped to the current ViewModelStoreOwner, so other screens
 * under that owner that also call viewModel() get the same LoginViewModel.
 */
@Composable
fun DeleteConditionsScreen(
    source: String,
    viewModel: LoginViewModel = viewModel(),
) {
    rememberPageTracker("delete_conditions", source)
    // Collecting uiState makes each state change recompose the checkbox and the Next button.
    val state by viewModel.uiState.collectAsState()
    val colors = AppTheme.colors
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.home_delete_account_conditions_desc),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 40.dp, end = 20.dp),
            color = colors.textPrimary,
            fontSize = 24.sp,
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Start
        )
        // weight(1f) gives the conditions all the height left after the heading, checkbox row and
        // button, and verticalScroll lets long text scroll inside it, so the checkbox and button
        // stay in view.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            ConditionSection(
                title = stringResource(R.string.home_delete_account_safe_title),
                list = listOf(stringResource(R.string.home_delete_account_safe_desc))
            )
            Spacer(modifier = Modifier.height(16.dp))
            ConditionSection(
                title = stringResource(R.string.home_delete_account_unbind_title),
                list = listOf(stringResource(R.string.home_delete_account_unbind_desc))
            )
            Spacer(modifier = Modifier.height(16.dp))
            ConditionSection(
                title = stringResource(R.string.home_delete_account_dispute_title),
                list = listOf(
                    stringResource(R.string.home_delete_account_dispute_desc1),
                    stringResource(R.string.home_delete_account_dispute_desc2),
                )
            )
        }
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The checkbox only displays agreementAccepted; tapping it calls toggleAgreement,
            // which writes the flipped value back into the view model.
            RatioIcon(
                modifier = Modifier
                    .debugTestTag("profile_delete_account_checkbox_button")
                    .debounceClick { toggleAgreement(viewModel) },
                checked = state.agreementAccepted,
                size = 16.dp,
            )
            // The rich text sets color and size on each of its spans, so the color and fontSize
            // given here act only as defaults.
            Text(
                text = getDeleteAccountRichText(
                    stringResource(R.string.home_delete_account_agree_prefix),
                    stringResource(R.string.home_delete_account_agreement),
                    colors.textSecondary,
                    colors.textPrimary,
                ) { openAgreement(viewModel) },
                modifier = Modifier,
                fontSize = 13.sp,
                color = colors.textSecondary
            )
        }
        BottomButton(
            modifier = Modifier.debugTestTag("profile_delete_account_next_button").padding(16.dp),
            primary = state.agreementAccepted && !state.isLoading,
            buttonText = stringResource(R.string.home_delete_account_next),
            onClick = { onNextClick(viewModel) },
        )
    }
}
