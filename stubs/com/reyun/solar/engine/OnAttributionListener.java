/*
 * Stand-in for SolarEngine's attribution listener, written for this project from its callers (not
 * the vendor's code).
 */
package com.reyun.solar.engine;

import org.json.JSONObject;

public interface OnAttributionListener {

    void onAttributionSuccess(JSONObject attribution);

    void onAttributionFail(int errorCode);
}
