package io.ixmelio.sawacar.data;

/**
 * One leg of a route, with its distance ({"value": metres}).
 */
public class Leg {
    private Distance distance;

    public Distance getDistance() {
        return distance;
    }

    public void setDistance(Distance distance) {
        this.distance = distance;
    }

    /**
     * A leg's length; value is in metres.
     */
    public static class Distance {
        /**
         * Boxed: null when the answer carries no value, and unboxing it unchecked throws
         * NullPointerException.
         */
        private Integer value;

        public Integer getValue() {
            return value;
        }

        public void setValue(Integer value) {
            this.value = value;
        }
    }
}
