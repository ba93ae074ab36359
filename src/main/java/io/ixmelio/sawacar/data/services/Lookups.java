package io.ixmelio.sawacar.data.services;

import io.ixmelio.sawacar.data.PriceRange;

import java.util.ArrayList;
import java.util.List;

/**
 * The pricing settings kept in the database: cost per km, the minimum trip cost, the normal ride
 * price bands, the distance from which a ride is a governorate one, and the governorate price
 * bands. A new Lookups (before the node is read) has zeros and empty bands.
 */
public class Lookups {
    private double costPerKm;
    /**
     * Whole currency units, while costPerKm may carry a fraction.
     */
    private int minTripCost;
    private List<PriceRange> normalKmCost = new ArrayList<>();
    private double maxNormalDistance;
    private List<PriceRange> safarniTripCost = new ArrayList<>();

    /**
     * The database mapper needs this empty constructor; a key missing from the node leaves its
     * field at the default above.
     */
    public Lookups() {
    }

    public double getCostPerKm() {
        return costPerKm;
    }

    public void setCostPerKm(double costPerKm) {
        this.costPerKm = costPerKm;
    }

    public int getMinTripCost() {
        return minTripCost;
    }

    public void setMinTripCost(int minTripCost) {
        this.minTripCost = minTripCost;
    }

    public List<PriceRange> getNormalKmCost() {
        return normalKmCost;
    }

    /**
     * Passing null replaces the empty default with null.
     */
    public void setNormalKmCost(List<PriceRange> normalKmCost) {
        this.normalKmCost = normalKmCost;
    }

    public double getMaxNormalDistance() {
        return maxNormalDistance;
    }

    public void setMaxNormalDistance(double maxNormalDistance) {
        this.maxNormalDistance = maxNormalDistance;
    }

    public List<PriceRange> getSafarniTripCost() {
        return safarniTripCost;
    }

    /**
     * As with normalKmCost, null here replaces the empty list.
     */
    public void setSafarniTripCost(List<PriceRange> safarniTripCost) {
        this.safarniTripCost = safarniTripCost;
    }
}
