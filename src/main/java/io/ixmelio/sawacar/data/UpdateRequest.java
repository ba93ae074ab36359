/*
 * Groups an OrderResponse with a status string, a driver flag and an English-language flag, each
 * filled in through its setter.
 */
package io.ixmelio.sawacar.data;

public class UpdateRequest {
    private OrderResponse request;
    private String status;
    /**
     * A boxed Boolean, so it can hold null as well as true or false.
     */
    private Boolean isDriver;
    private boolean isEnglish;

    public boolean isEnglish() {
        return isEnglish;
    }

    public void setEnglish(boolean english) {
        isEnglish = english;
    }

    public Boolean getIsDriver() {
        return false;
    }

    public void setIsDriver(Boolean driver) {
        isDriver = driver;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public OrderResponse getRequest() {
        return request;
    }

    public void setRequest(OrderResponse request) {
        this.request = request;
    }
}
