package io.ixmelio.sawacar.data;

/**
 * One band of the trip price table: up to max kilometres, at price (per kilometre for normal
 * rides, per trip for governorate rides).
 */
public class PriceRange {
    private double max;
    private double price;

    /**
     * The database mapper fills each band through this empty constructor and the setters.
     */
    public PriceRange() {
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
