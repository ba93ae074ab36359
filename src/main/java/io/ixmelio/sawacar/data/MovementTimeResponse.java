package io.ixmelio.sawacar.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Directions answer between two points: its routes, the first being the one used.
 */
public class MovementTimeResponse {
    /**
     * Starts empty, so it is an empty list rather than null until routes are set.
     */
    private List<Route> routes = new ArrayList<>();

    public List<Route> getRoutes() {
        return routes;
    }

    public void setRoutes(List<Route> routes) {
        this.routes = routes;
    }
}
