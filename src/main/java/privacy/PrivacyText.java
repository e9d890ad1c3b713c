package privacy;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.text.font.FontWeight;

import com.callelor.moment.home.HomeStrings;

import app.util2.StringResources;

import app.webview.WebUrlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class PrivacyText {

    public static final int $stable = 0;

    public static final PrivacyText INSTANCE = new PrivacyText();

    /** Returns the text with every occurrence of a privacy document title styled and annotated with its URL. */
    public static AnnotatedString buildPrivacyLinks(long color, String text) {
        // The text is appended once, and every span and annotation below indexes into it.
        AnnotatedString.Builder builder = new AnnotatedString.Builder(0, 1, null);
        builder.append(text);
        // Titles are styled in this list order. Apart from the first two, every URL is built as
        // https plus the server host plus a fixed page path.
        Iterable links = CollectionsKt.listOf((Object[]) new Pair[]{TuplesKt.to(Integer.valueOf(HomeStrings.home_privacy_user_agreement_title), WebUrlUtils.getUserAgreementUrl()), TuplesKt.to(Integer.valueOf(HomeStrings.home_privacy_policy_title), WebUrlUtils.getPrivacyPolicyUrl()), TuplesKt.to(Integer.valueOf(HomeStrings.home_privacy_usage_notice_title), "https://" + WebUrlUtils.getServerHost() + "/terms-of-use.html"), TuplesKt.to(Integer.valueOf(HomeStrings.home_privacy_community_convention_title), "https://" + WebUrlUtils.getServerHost() + "/community-guidelines.html"), TuplesKt.to(Integer.valueOf(HomeStrings.home_privacy_sdk_list_title), "https://" + WebUrlUtils.getServerHost() + "/third-party-sharing.html"), TuplesKt.to(Integer.valueOf(HomeStrings.home_privacy_app_permissions_title), "https://" + WebUrlUtils.getServerHost() + "/app-permissions.html"), TuplesKt.to(Integer.valueOf(HomeStrings.home_privacy_paid_service_title), "https://" + WebUrlUtils.getServerHost() + "/paid-service-terms.html"), TuplesKt.to(Integer.valueOf(HomeStrings.home_privacy_account_delete_title), "https://" + WebUrlUtils.getServerHost() + "/account-deletion.html")});
        Collection titledLinks = new ArrayList(CollectionsKt.aed(links));
        Iterator it = links.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            // Titles are resolved through StringResources on every call, so matching follows the
            // string values current at that moment.
            titledLinks.add(TuplesKt.to(StringResources.getString(((Number) pair.component1()).intValue()), (String) pair.component2()));
        }
        Iterator it2 = ((List) titledLinks).iterator();
        while (it2.hasNext()) {
            Pair entry = (Pair) it2.next();
            String title = (String) entry.component1();
            String url = (String) entry.component2();
            int start = StringsKt.aop(title, 0, 6, text);
            while (start >= 0) {
                // The style and the annotation cover the same range, from start to start plus
                // title length. The PRIVACY_LINK_URL tag is the key under which the URL is stored.
                builder.addStyle(new SpanStyle(color, 0L, FontWeight.Companion.getW500(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 65530, null), start, title.length() + start);
                builder.addStringAnnotation("PRIVACY_LINK_URL", url, start, title.length() + start);
                // The next search starts at the end of the current hit, so occurrences of one
                // title never get overlapping spans. The loop ends on a negative result.
                start = StringsKt.aop(title, start + title.length(), 4, text);
            }
        }
        return builder.toAnnotatedString();
    }
}
