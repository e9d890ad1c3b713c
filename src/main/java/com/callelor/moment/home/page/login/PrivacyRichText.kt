/*
 * Builds the login consent sentence with tappable segments in two forms: Compose AnnotatedStrings
 * whose LinkAnnotation.Clickable listeners call caller lambdas, and a Spannable with
 * ClickableSpans for a native TextView. Both forms append StringResources pieces in a fixed order:
 * the lead-in, then the optional operator link and its connector, then the service agreement, the
 * joining word and the privacy policy. The operator-aware builders fall back to the plain two-link
 * wording when the operator name is null or blank. Plain text uses weight 400 and links use weight
 * 600 with no decoration.
 */
package com.callelor.moment.home.page.login

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt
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

object PrivacyRichText {
    /**
     * Wired to the operator-name link in getOperatorPrivacyRichText; it runs the callback it is
     * given.
     */
    private fun onOperatorLinkClickFirst(
        function: () -> Unit,
        it: LinkAnnotation,
    ) = function.invoke()

    /**
     * Wired to the service-agreement link in getPrivacyRichText, despite its name.
     */
    private fun onPrivacyLinkClickFirst(
        function: () -> Unit,
        it: LinkAnnotation,
    ) = function()

    /**
     * Wired to the service-agreement link in getOperatorPrivacyRichText.
     */
    private fun onOperatorLinkClickSecond(
        function: () -> Unit,
        it: LinkAnnotation,
    ) = function.invoke()

    /**
     * Wired to the privacy-policy link in getPrivacyRichText.
     */
    private fun onPrivacyLinkClickSecond(
        function: () -> Unit,
        it: LinkAnnotation,
    ) = function()

    /**
     * Wired to the privacy-policy link in getOperatorPrivacyRichText.
     */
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
            // Plain lead-in text in baseColor at weight 400. Each withStyle scope ends at its
            // closing brace, so later appends do not inherit this style.
            withStyle(
                SpanStyle(
                    color = baseColor,
                    fontSize = fontSize,
                    fontWeight = FontWeight.W400,
                ),
            ) {
                append(StringResources.getString(R.string.home_login_read_agree))
            }

            // The service-agreement segment; its link style uses accentColor at weight 600, and a
            // tap calls openServiceAgreement through onPrivacyLinkClickFirst.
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
                // The appended text becomes the tappable area of this link.
                append(StringResources.getString(R.string.home_login_service_agreement))
            }

            // Switches back to the plain style for the word that joins the two links.
            withStyle(
                SpanStyle(
                    color = baseColor,
                    fontSize = fontSize,
                    fontWeight = FontWeight.W400,
                ),
            ) {
                append(StringResources.getString(R.string.home_login_and_connector))
            }

            // The privacy-policy segment, with the same link style; a tap calls openPrivacyPolicy.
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

    /**
     * The one-key login consent: the carrier's terms (when the pre-login names them) come first,
     * then the service agreement and the privacy policy. Without an operator name it is the
     * plain two-link text.
     */
    fun getOperatorPrivacyRichText(
        baseColor: Color,
        accentColor: Color,
        fontSize: TextUnit,
        operatorName: String?,
        openServiceAgreement: () -> Unit,
        openPrivacyPolicy: () -> Unit,
        openOperatorPrivacy: () -> Unit,
    ): AnnotatedString {
        // isNullOrBlank covers null, empty and whitespace-only names; for example, " " yields the
        // two-link text with no operator segment.
        if (operatorName.isNullOrBlank()) {
            return getPrivacyRichText(baseColor, accentColor, fontSize, openServiceAgreement, openPrivacyPolicy)
        }
        // The plain and link styles are built once and shared by every segment, with the same
        // values as in getPrivacyRichText.
        val baseStyle = SpanStyle(color = baseColor, fontSize = fontSize, fontWeight = FontWeight.W400)
        val linkStyles = TextLinkStyles(
            style = SpanStyle(
                color = accentColor,
                fontSize = fontSize,
                fontWeight = FontWeight.W600,
                textDecoration = TextDecoration.None,
            ),
        )
        return buildAnnotatedString {
            // Uses the operator-specific lead-in instead of home_login_read_agree.
            withStyle(baseStyle) { append(StringResources.getString(R.string.home_login_read_agree_with_operator)) }
            // The operator name itself is the link text, and tapping it calls openOperatorPrivacy.
            withLink(
                LinkAnnotation.Clickable(
                    tag = "operator_privacy",
                    styles = linkStyles,
                    linkInteractionListener = { onOperatorLinkClickFirst(openOperatorPrivacy, it) },
                ),
            ) { append(operatorName) }
            // Connector text between the operator link and the service agreement.
            withStyle(baseStyle) { append(StringResources.getString(R.string.home_login_as_well_as)) }
            // The service-agreement and privacy-policy tags match those in getPrivacyRichText, so
            // the two forms label their links alike.
            withLink(
                LinkAnnotation.Clickable(
                    tag = "service_agreement",
                    styles = linkStyles,
                    linkInteractionListener = { onOperatorLinkClickSecond(openServiceAgreement, it) },
                ),
            ) { append(StringResources.getString(R.string.home_login_service_agreement)) }
            withStyle(baseStyle) { append(StringResources.getString(R.string.home_login_and_connector)) }
            withLink(
                LinkAnnotation.Clickable(
                    tag = "privacy_policy",
                    styles = linkStyles,
                    linkInteractionListener = { onOperatorLinkClickThird(openPrivacyPolicy, it) },
                ),
            ) { append(StringResources.getString(R.string.home_login_privacy_policy)) }
        }
    }

    /**
     * The same consent as [getOperatorPrivacyRichText] for a native TextView (the one-key SDK
     * binds a TextView): links are ClickableSpans in [linkColor], the rest in [normalColor]; the
     * view needs LinkMovementMethod.
     */
    fun getOperatorPrivacySpannable(
        operatorName: String?,
        openServiceAgreement: () -> Unit,
        openPrivacyPolicy: () -> Unit,
        openOperatorPrivacy: () -> Unit,
        @ColorInt linkColor: Int,
        @ColorInt normalColor: Int,
    ): CharSequence {
        // The spans are attached directly to this builder, which is returned as the result.
        val builder = SpannableStringBuilder()
        // Records the start offset before appending, so the span covers exactly the new text. For
        // example, appending "ab" to 3 characters spans 3 to 5, and EXCLUSIVE_EXCLUSIVE keeps text
        // appended later at either edge outside the span.
        fun appendPlain(text: String) {
            val start = builder.length
            builder.append(text)
            builder.setSpan(android.text.style.ForegroundColorSpan(normalColor), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Each call creates its own ClickableSpan that captures action and linkColor. onClick
        // fires only when the TextView's movement method dispatches the tap.
        fun appendLink(text: String, action: () -> Unit) {
            val start = builder.length
            builder.append(text)
            builder.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) = action()

                    // Runs the base draw-state update first, then overrides the color and removes
                    // the underline.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = linkColor
                        ds.isUnderlineText = false
                    }
                },
                start,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        // The same fallback as the Compose builder: without a usable name there is no operator
        // link or its connector.
        if (operatorName.isNullOrBlank()) {
            appendPlain(StringResources.getString(R.string.home_login_read_agree))
        } else {
            appendPlain(StringResources.getString(R.string.home_login_read_agree_with_operator))
            appendLink(operatorName, openOperatorPrivacy)
            appendPlain(StringResources.getString(R.string.home_login_as_well_as))
        }
        // These last three pieces are appended in both cases.
        appendLink(StringResources.getString(R.string.home_login_service_agreement), openServiceAgreement)
        appendPlain(StringResources.getString(R.string.home_login_and_connector))
        appendLink(StringResources.getString(R.string.home_login_privacy_policy), openPrivacyPolicy)
        return builder
    }
}
