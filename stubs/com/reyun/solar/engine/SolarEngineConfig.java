/*
 * Stand-in for SolarEngine's settings, written for this project from its callers (not the vendor's
 * code).
 */
package com.reyun.solar.engine;

public final class SolarEngineConfig {

    final boolean separatedAttribution;
    OnAttributionListener attributionListener;

    private SolarEngineConfig(boolean separatedAttribution) {
        this.separatedAttribution = separatedAttribution;
    }

    /** Gets the result of user-acquisition attribution. */
    public void setUAAttributionListener(OnAttributionListener listener) {
        this.attributionListener = listener;
    }

    public static final class Builder {
        private boolean separatedAttribution;

        public Builder enableSeparatedAttribution(boolean enable) {
            this.separatedAttribution = enable;
            return this;
        }

        public SolarEngineConfig build() {
            return new SolarEngineConfig(separatedAttribution);
        }
    }
}
