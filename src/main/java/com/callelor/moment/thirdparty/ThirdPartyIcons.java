/*
 * Holds one public, non-final integer identifier in its own class.
 */
package com.callelor.moment.thirdparty;

public abstract class ThirdPartyIcons {
    public static int ic_notification = 2131689473;
}
