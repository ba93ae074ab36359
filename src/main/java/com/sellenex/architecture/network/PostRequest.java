/*
 * Builds POST requests step by step: the Builder collects the base URL, URI, JSON body and
 * operation tag, and build() hands them to the private constructor, which fixes the method to
 * Volley's POST.
 */
package com.sellenex.architecture.network;

import com.android.volley.Request;

/**
 * A POST of a JSON body, built with {@link Builder}.
 */
public class PostRequest extends BaseRequest {

    private PostRequest(String baseUrl, String uri, String body, String operationTag) {
        super(Request.Method.POST, baseUrl, uri, body, operationTag);
    }

    public static class Builder {
        private final String baseUrl;
        private String uri;
        private String body;
        private String operationTag;

        public Builder(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setOperationTag(String operationTag) {
            this.operationTag = operationTag;
            return this;
        }

        /**
         * A setter that is never called leaves its field null, and a null URI makes getUrl return
         * the base URL alone. Each build() makes a new request from the values set so far.
         */
        public PostRequest build() {
            return new PostRequest(baseUrl, uri, body, operationTag);
        }
    }
}
