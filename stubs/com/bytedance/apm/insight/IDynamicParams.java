/*
 * Stand-in for ByteDance APM Insight's dynamic parameters, written for this project from its callers
 * (not the vendor's code): ids the app supplies each time a report is made.
 */
package com.bytedance.apm.insight;

public abstract class IDynamicParams {

    public abstract String getAbSdkVersion();

    public abstract String getDid();

    public abstract String getSsid();

    public abstract String getUserId();

    public abstract String getUserUniqueID();
}
