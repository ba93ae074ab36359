package io.ixmelio.sawacar.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One route of a directions answer, made of legs.
 */
public class Route {
    /**
     * Empty, not null, until legs are set.
     */
    private List<Leg> legs = new ArrayList<>();

    public List<Leg> getLegs() {
        return legs;
    }

    public void setLegs(List<Leg> legs) {
        this.legs = legs;
    }
}
