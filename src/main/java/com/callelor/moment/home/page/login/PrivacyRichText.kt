package com.callelor.moment.home.page.login

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import com.callelor.moment.home.R
import app.util2.StringResources

/**
 * Builds the login consent text with separately tappable agreement and policy links.
 */
object PrivacyRichText {
    /**
     * Each helper only runs the callback it is given. The LinkAnnotation argument is not read.
     */
    private fun onOperatorLinkClickFirst(
        function: () -> Unit,
        it: LinkAnnotation,
    ) = function.invoke()

    private fun onPrivacyLinkClickFirst(
        function: () -> Unit,
        it: LinkAnnotation,
    ) = function()

    private fun onOperatorLinkClickSecond(
        function: () -> Unit,
        it: LinkAnnotation,
    ) = function.invoke()

    private fun onPrivacyLinkClickSecond(
        function: () -> Unit,
        it: LinkAnnotation,
    ) = function()

    private fun onOperatorLinkClickThird(
        function: () -> Unit,
        it: LinkAnnotation,
    ) = function.invoke()

    /**
     * Builds the login privacy copy with two separate tappable segments.
     */
    fun getPrivacyRichText(
        baseColor: Color,
        accentColor: Color,
        fontSize: TextUnit,
        openServiceAgreement: () -> Unit,
        openPrivacyPolicy: () -> Unit,
    ): AnnotatedString =
        buildAnnotatedString {
            // Plain and link segments share fontSize so the sentence reads as one run. Links
            // differ only in colour and W600 weight.
            withStyle(
                SpanStyle(
                    color = baseColor,
                    fontSize = fontSize,
                    fontWeight = FontWeight.W400,
                ),
            ) {
                // Segment order is fixed: lead-in, service agreement, connector, privacy policy.
                // Translations must read correctly when joined in that order.
                append(StringResources.getString(R.string.home_login_read_agree))
            }

            // Clickable rather than Url, so a tap runs openServiceAgreement instead of opening a
            // browser. The tag only identifies the segment.
            withLink(
                LinkAnnotation.Clickable(
                    tag = "service_agreement",
                    styles =
                        TextLinkStyles(
                            style =
                                SpanStyle(
                                    color = accentColor,
                                    fontSize = fontSize,
                                    fontWeight = FontWeight.W600,
                                    textDecoration = TextDecoration.None,
                                ),
                        ),
                    linkInteractionListener = { onPrivacyLinkClickFirst(openServiceAgreement, it) },
                ),
            ) {
                append(StringResources.getString(R.string.home_login_service_agreement))
            }

            // The connector reverts to the base style, so only the two named documents look
            // tappable.
            withStyle(
                SpanStyle(
                    color = baseColor,
                    fontSize = fontSize,
                    fontWeight = FontWeight.W400,
                ),
            ) {
                append(StringResources.getString(R.string.home_login_and_connector))
            }

            // TextDecoration.None keeps the link without an underline, matching the ClickableSpan
            // classes here.
            withLink(
                LinkAnnotation.Clickable(
                    tag = "privacy_policy",
                    styles =
                        TextLinkStyles(
                            style =
                                SpanStyle(
                                    color = accentColor,
                                    fontSize = fontSize,
                                    fontWeight = FontWeight.W600,
                                    textDecoration = TextDecoration.None,
                                ),
                        ),
                    linkInteractionListener = { onPrivacyLinkClickSecond(openPrivacyPolicy, it) },
                ),
            ) {
                append(StringResources.getString(R.string.home_login_privacy_policy))
            }
        }
}
