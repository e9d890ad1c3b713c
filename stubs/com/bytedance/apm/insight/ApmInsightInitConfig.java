/*
 * Stand-in for ByteDance APM Insight's settings, written for this project from its callers (not the
 * vendor's code). Each monitor switch is kept by name.
 */
package com.bytedance.apm.insight;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Builder calls collect the app id, token, dynamic parameters and named switches, and build()
 * copies the switch map into an unmodifiable one, so later builder calls do not change a built
 * config; isOn reads a switch that was never set as off, and ApmInsight.start reads the switches
 * and dynamic parameters only for its debug log line.
 */
public final class ApmInsightInitConfig {

    private final String aid;
    private final String token;
    private final String channel;
    private final Map<String, Boolean> switches;
    private final IDynamicParams dynamicParams;

    private ApmInsightInitConfig(Builder builder) {
        aid = builder.aid;
        token = builder.token;
        channel = builder.channel;
        switches = Collections.unmodifiableMap(new HashMap<>(builder.switches));
        dynamicParams = builder.dynamicParams;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getAid() {
        return aid;
    }

    public String getToken() {
        return token;
    }

    public String getChannel() {
        return channel;
    }

    IDynamicParams getDynamicParams() {
        return dynamicParams;
    }

    boolean isOn(String monitor) {
        Boolean on = switches.get(monitor);
        return on != null && on;
    }

    public static final class Builder {
        private String aid;
        private String token;
        private String channel;
        private final Map<String, Boolean> switches = new HashMap<>();
        private IDynamicParams dynamicParams;

        private Builder() {
        }

        public Builder aid(String aid) {
            this.aid = aid;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder blockDetect(boolean on) {
            return set("blockDetect", on);
        }

        public Builder seriousBlockDetect(boolean on) {
            return set("seriousBlockDetect", on);
        }

        public Builder fpsMonitor(boolean on) {
            return set("fpsMonitor", on);
        }

        public Builder enableHybridMonitor(boolean on) {
            return set("hybridMonitor", on);
        }

        public Builder memoryMonitor(boolean on) {
            return set("memoryMonitor", on);
        }

        public Builder batteryMonitor(boolean on) {
            return set("batteryMonitor", on);
        }

        public Builder cpuMonitor(boolean on) {
            return set("cpuMonitor", on);
        }

        public Builder diskMonitor(boolean on) {
            return set("diskMonitor", on);
        }

        public Builder trafficMonitor(boolean on) {
            return set("trafficMonitor", on);
        }

        public Builder operateMonitor(boolean on) {
            return set("operateMonitor", on);
        }

        public Builder startMonitor(boolean on) {
            return set("startMonitor", on);
        }

        public Builder pageMonitor(boolean on) {
            return set("pageMonitor", on);
        }

        public Builder netMonitor(boolean on) {
            return set("netMonitor", on);
        }

        public Builder debugMode(boolean on) {
            return set("debugMode", on);
        }

        public Builder enableLogRecovery(boolean on) {
            return set("logRecovery", on);
        }

        public Builder enableAPMPlusLocalLog(boolean on) {
            return set("localLog", on);
        }

        public Builder setDynamicParams(IDynamicParams params) {
            this.dynamicParams = params;
            return this;
        }

        public ApmInsightInitConfig build() {
            return new ApmInsightInitConfig(this);
        }

        private Builder set(String monitor, boolean on) {
            switches.put(monitor, on);
            return this;
        }
    }
}
