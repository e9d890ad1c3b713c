/*
 * Stand-in for SolarEngine's deep-link callback, written for this project from its callers (not the
 * vendor's code).
 */
package com.reyun.solar.engine;

import com.reyun.solar.engine.infos.DeeplinkInfo;

public interface DeepLinkCallback {

    void onReceived(int code, DeeplinkInfo deeplinkInfo);
}
