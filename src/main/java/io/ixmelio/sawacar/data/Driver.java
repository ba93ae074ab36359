package io.ixmelio.sawacar.data;

/**
 * A user who drives, with the vehicle that goes on the requests a driver posts.
 */
public class Driver extends User {
    /**
     * Null until set; the empty constructor leaves it unfilled.
     */
    private Vehicle vehicle;

    public Driver() {
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }
}
