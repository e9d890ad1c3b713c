/*
 * Contract that turns an int identifier and a CrashReportBuilder into a builder, with a separate
 * fallback path.
 */
package com.ralnevan.insight.runtime.lifecycle;

import crash.CrashReportBuilder;

public interface ValueConverter {
    public CrashReportBuilder convertValue(int sysconfID, CrashReportBuilder crashBuilder);

    public CrashReportBuilder convertFallback(int sysconfID, CrashReportBuilder crashBuilder);
}
