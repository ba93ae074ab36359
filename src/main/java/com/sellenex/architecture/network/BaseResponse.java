package com.sellenex.architecture.network;

/**
 * The class a reply is parsed into (null: the reply is not parsed) and the parsed result.
 */
public class BaseResponse<T> {
    private Class<?> responseClass;
    /**
     * Null until a reply is parsed; VolleyService sets it just before calling the success
     * listener.
     */
    private T response;

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public void setResponseClass(Class<?> responseClass) {
        this.responseClass = responseClass;
    }

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }
}
