/*
 * Stand-in for SolarEngine's custom event, written for this project from its callers (not the
 * vendor's code).
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public final class SECustomEventModel {

    private String customEventName;
    private JSONObject customProperties;

    public void setCustomEventName(String name) {
        this.customEventName = name;
    }

    public void setCustomProperties(JSONObject properties) {
        this.customProperties = properties;
    }

    @Override
    public String toString() {
        return customEventName + " " + customProperties;
    }
}
