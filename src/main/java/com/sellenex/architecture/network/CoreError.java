package com.sellenex.architecture.network;

/**
 * A failed service call: the HTTP status or database error code, and a message.
 */
public class CoreError {
    /**
     * 0 when no reply arrived; VolleyService uses 200 when a successful reply could not be parsed.
     */
    private int statusCode;
    private String message;

    /**
     * Leaves status 0 and a null message.
     */
    public CoreError() {
    }

    public CoreError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
