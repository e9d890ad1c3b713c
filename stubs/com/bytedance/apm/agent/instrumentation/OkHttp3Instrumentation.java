/*
 * Stand-in for ByteDance APM's OkHttp instrumentation, written for this project from its callers
 * (not the vendor's code). With no APM service to report to, the client is built as it is.
 */
package com.bytedance.apm.agent.instrumentation;

import okhttp3.OkHttpClient;

public final class OkHttp3Instrumentation {

    private OkHttp3Instrumentation() {
    }

    public static OkHttpClient build(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
