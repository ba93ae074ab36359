package com.sellenex.architecture.network;

import com.android.volley.Request;

/**
 * An HTTP request to send: method (Volley's Request.Method), base URL plus URI, optional JSON body
 * and a tag naming the operation.
 */
public class BaseRequest {
    private final int method;
    private final String baseUrl;
    private final String uri;
    private final String body;
    private final String operationTag;

    public BaseRequest(int method, String baseUrl, String uri, String body, String operationTag) {
        this.method = method;
        this.baseUrl = baseUrl;
        this.uri = uri;
        this.body = body;
        this.operationTag = operationTag;
    }

    /** A GET of baseUrl + uri with no body. */
    public static BaseRequest get(String baseUrl, String uri, String operationTag) {
        return new BaseRequest(Request.Method.GET, baseUrl, uri, null, operationTag);
    }

    public int getMethod() {
        return method;
    }

    /** The base URL joined to the URI with exactly one slash between them. */
    public String getUrl() {
        // A null or empty URI means the base URL is used unchanged.
        if (uri == null || uri.isEmpty())
            return baseUrl;
        // Example: base "api/" with URI "news" or "/news" both give "api/news".
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return base + (uri.startsWith("/") ? uri : "/" + uri);
    }

    public String getBody() {
        return body;
    }

    public String getOperationTag() {
        return operationTag;
    }
}
