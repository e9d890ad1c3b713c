/*
 * Stand-in for SolarEngine's deep-link data, written for this project (not the vendor's code).
 */
package com.reyun.solar.engine.infos;

public final class DeeplinkInfo {

    private final String url;

    public DeeplinkInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "DeeplinkInfo{url=" + url + "}";
    }
}
