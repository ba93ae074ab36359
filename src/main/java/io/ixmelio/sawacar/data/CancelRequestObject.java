package io.ixmelio.sawacar.data;

/**
 * Body of the request that removes one of the user's orders: which order, whose, whether the
 * sender is a driver and whether it is a governorate ("safarni") order.
 */
public class CancelRequestObject {
    /**
     * Both flags stay false unless set, and the ids stay null; with no getters, the values only
     * leave through the body.
     */
    private boolean isDriver;
    private boolean isSafarni;
    private String requestId;
    private String userId;

    public CancelRequestObject() {
    }

    public void setDriver(boolean driver) {
        isDriver = driver;
    }

    public void setSafarni(boolean safarni) {
        isSafarni = safarni;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
