/*
 * Stand-in for ByteDance APM's HTTP response type, written for this project (not the vendor's
 * code): status, headers and body of one response.
 */
package com.bytedance.services.apm.api;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class HttpResponse {

    private final int statusCode;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    public HttpResponse(int statusCode, Map<String, List<String>> headers, byte[] body) {
        this.statusCode = statusCode;
        this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public byte[] getResponseBytes() {
        return body;
    }
}
