/*
 * Stand-in for ByteDance AppLog's server addresses, written for this project from its callers (not
 * the vendor's code). The stand-in sends nothing, so the addresses are only kept.
 */
package com.bytedance.applog;

public final class UriConfig {

    private final String domain;
    private final String[] sendUris;
    private String abUri;

    private UriConfig(String domain, String[] sendUris) {
        this.domain = domain;
        this.sendUris = sendUris;
    }

    public static UriConfig createByDomain(String domain, String[] sendUris) {
        return new UriConfig(domain, sendUris);
    }

    public void setAbUri(String abUri) {
        this.abUri = abUri;
    }

    @Override
    public String toString() {
        return "UriConfig{domain=" + domain + ", sendUris=" + (sendUris == null ? 0 : sendUris.length)
                + ", abUri=" + abUri + "}";
    }
}
