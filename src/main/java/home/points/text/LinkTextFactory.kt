/*
 * Builds two Compose rich-text strings, each made of a plainly styled lead-in followed by a
 * tappable span that runs a callback from the caller. Both functions use buildAnnotatedString.
 * Each first appends localized text inside withStyle, then appends a second localized string
 * inside withLink with a LinkAnnotation.Clickable. Nothing is stored between calls, so each result
 * depends only on its arguments and the current string resources. The result is meant to be given
 * to a Text composable, which delivers taps on the link span to the listener.
 */
package home.points.text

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

import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.HomeStrings

import app.util2.StringResources

/**
 * Stateless singleton, so callers can use its functions without creating an instance.
 */
object LinkTextFactory {

    /**
     * fontSize is applied to both spans, so the lead-in and the link always render at the same
     * size.
     */
    fun getPrivacyRichText(
        fontSize: TextUnit,
        textColor: Color,
        linkColor: Color,
        openPrivacyPolicy: () -> Unit,
    ): AnnotatedString {

        // 富文本
        return buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = textColor,
                    fontSize = fontSize,
                    fontWeight = FontWeight.W400,
                ),
            ) {
                // The string is looked up on every call and never cached, so a change of locale
                // shows up on the next rebuild.
                StringResources.getString(HomeStrings.home_login_read_agree)
                    .let(::append)
            }

            // TextDecoration.None removes the underline, so only linkColor sets the link apart
            // from the lead-in text; the listener ignores the annotation it receives and simply
            // runs openPrivacyPolicy.
            withLink(
                link = LinkAnnotation.Clickable(
                    tag = "service_agreement",
                    styles = TextLinkStyles(
                        style = SpanStyle(
                            color = linkColor,
                            fontSize = fontSize,
                            fontWeight = FontWeight.W400,
                            textDecoration = TextDecoration.None,
                        ),
                    ),
                    linkInteractionListener = { openPrivacyPolicy.invoke() },
                ),
            ) {
                // The app name from ConfigHelper is passed as the format argument for the
                // agreement string.
                StringResources.getString(HomeStrings.home_paid_service_agreement, ConfigHelper.getAppName())
                    .let(::append)
            }
        }
    }

    /**
     * Unlike the privacy text, neither span sets a font size, so both spans take their size from
     * the surrounding Text style.
     */
    fun getPointDetailText(
        content: String,
        textColor: Color,
        linkColor: Color,
        openPointDetail: () -> Unit,
    ): AnnotatedString {
        return buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = textColor,
                    fontWeight = FontWeight.W400,
                )
            ) {
                // content is appended as given; if it is empty, the result holds only the link
                // text.
                append(content)
            }

            // The link is set apart by colour and by the heavier W600 weight, with no underline.
            withLink(
                LinkAnnotation.Clickable(
                    tag = "open_points_detail",
                    styles = TextLinkStyles(
                        style = SpanStyle(
                            color = linkColor,
                            fontWeight = FontWeight.W600,
                            textDecoration = TextDecoration.None,
                        ),
                    ),
                    linkInteractionListener = { openPointDetail() }
                )
            ) {
                append(StringResources.getString(HomeStrings.home_recharge_view_detail))
            }
        }
    }
}
