/*
 * Stand-in for GeYan one-tap login's pre-login result, written for this project from its callers
 * (not the vendor's code): the carrier and its privacy terms for the number that can log in.
 */
package com.g.gysdk;

public final class GyPreloginResult {

    private final boolean valid;
    private final String operator;
    private final String privacyName;
    private final String privacyUrl;

    public GyPreloginResult(boolean valid, String operator, String privacyName, String privacyUrl) {
        this.valid = valid;
        this.operator = operator;
        this.privacyName = privacyName;
        this.privacyUrl = privacyUrl;
    }

    public boolean isValid() {
        return valid;
    }

    public String getOperator() {
        return operator;
    }

    public String getPrivacyName() {
        return privacyName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
