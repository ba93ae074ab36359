/*
 * Holds the data for moving a ride request's drop-off point: the request and user ids, the new
 * place name and coordinates, a driver flag and a match id. It only stores what its setters
 * receive, and nothing checks the coordinates or ids.
 */
package io.ixmelio.sawacar.data.requests;

public class UpdateDropOffRequest {
    private String userRequestId;
    private String newLocationName;
    /**
     * Plain doubles with no range check; they read 0.0 until set.
     */
    private double newLat;
    private double newLng;
    private String userId;

    public double getNewLat() {
        return newLat;
    }

    public void setNewLat(double newLat) {
        this.newLat = newLat;
    }

    public double getNewLng() {
        return newLng;
    }

    public void setNewLng(double newLng) {
        this.newLng = newLng;
    }

    public String getNewLocationName() {
        return newLocationName;
    }

    public void setNewLocationName(String newLocationName) {
        this.newLocationName = newLocationName;
    }

    public String getUserRequestId() {
        return userRequestId;
    }

    public void setUserRequestId(String userRequestId) {
        this.userRequestId = userRequestId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean getIsDriver() {
        return isDriver;
    }

    public void setIsDriver(boolean driver) {
        isDriver = driver;
    }

    private boolean isDriver;

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    private String matchId;
}
