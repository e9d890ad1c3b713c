/*
 * Builds the privacy notice as an annotated string in which each listed document title is styled
 * and tagged with its web address. Titles are resolved from string resources, each is searched in
 * the template, and every match gets a span style and a "PRIVACY_LINK_URL" annotation over the
 * same range, so a reader of annotations at an offset finds the address.
 */
package privacy

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import app.util2.StringResources
import app.webview.WebUrlUtils
import com.callelor.moment.home.HomeStrings

object PrivacyText {

    /** Returns the text with every occurrence of a privacy document title styled and annotated with its URL. */
    fun buildPrivacyLinks(textColor: Color, template: String): AnnotatedString = buildAnnotatedString {
        // The template is appended first, so the match offsets taken from it index the built text
        // directly.
        append(template)
        val links = listOf(
            HomeStrings.home_privacy_user_agreement_title to WebUrlUtils.getUserAgreementUrl(),
            HomeStrings.home_privacy_policy_title to WebUrlUtils.getPrivacyPolicyUrl(),
            HomeStrings.home_privacy_usage_notice_title to "https://" + WebUrlUtils.getServerHost() + "/terms-of-use.html",
            HomeStrings.home_privacy_community_convention_title to "https://" + WebUrlUtils.getServerHost() + "/community-guidelines.html",
            HomeStrings.home_privacy_sdk_list_title to "https://" + WebUrlUtils.getServerHost() + "/third-party-sharing.html",
            HomeStrings.home_privacy_app_permissions_title to "https://" + WebUrlUtils.getServerHost() + "/app-permissions.html",
            HomeStrings.home_privacy_paid_service_title to "https://" + WebUrlUtils.getServerHost() + "/paid-service-terms.html",
            HomeStrings.home_privacy_account_delete_title to "https://" + WebUrlUtils.getServerHost() + "/account-deletion.html",
        )
        // Each title is resolved once per call, before any searching.
        val titledLinks = links.map { (titleRes, url) -> StringResources.getString(titleRes) to url }
        for ((title, url) in titledLinks) {
            var start = template.indexOf(title)
            while (start >= 0) {
                addStyle(SpanStyle(color = textColor, fontWeight = FontWeight.W500), start, start + title.length)
                addStringAnnotation("PRIVACY_LINK_URL", url, start, start + title.length)
                // The search resumes past the match, so overlapping occurrences are skipped; a
                // 4-character title found at 10 resumes at 14, and -1 ends the loop.
                start = template.indexOf(title, start + title.length)
            }
        }
    }
}
