/*
 * Decides whether a jump target is allowed for the installed app version by reading a required
 * version from the jump info and comparing it with the app's own version.
 */
package app.raltaren;

import android.net.Uri;

import com.callelor.moment.common.bean.topic.JumpInfo;

import kqus.VersionComparer;
import kqus.VersionCompareResult;

public abstract class VersionGate {
    public static final boolean isAppVersionEnable(JumpInfo jumpInfo) {
        String requiredVersion = null;

        // A missing jump info imposes no requirement, so it is allowed.
        if (jumpInfo == null) {
            return true;
        }

        // Jump type 1 carries the requirement as the required_version query parameter of its route
        // URI; every other type stores it directly in the jump params.
        if (jumpInfo.getJumpType() == 1) {
            String url = jumpInfo.getJumpParam().getRoute();
            if (url != null) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    requiredVersion = uri.getQueryParameter("required_version");
                }
            }
        } else {
            requiredVersion = jumpInfo.getJumpParam().getRequiredVersion();
        }

        // Only a required version that compares ABOVE the app version blocks the jump; a null or
        // empty value allows it.
        return requiredVersion == null || requiredVersion.isEmpty() || VersionComparer.compareWithAppVersion(requiredVersion) != VersionCompareResult.ABOVE;
    }
}
