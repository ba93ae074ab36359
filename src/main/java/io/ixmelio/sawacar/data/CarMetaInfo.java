/*
 * Mutable car-details bean with an empty constructor, an all-fields constructor, and a getter and
 * setter for each of its seven fields.
 */
package io.ixmelio.sawacar.data;

import java.io.Serializable;

/**
 * Plain holder for car details; every field is a string, including year and seating, and may be
 * null. Serializable so that a User's parcel carries it.
 */
public class CarMetaInfo implements Serializable {
    private String carMakeId;
    private String carModelId;
    private String carAirConditioner;
    private String carNum;
    private String seating;
    private String carColor;
    private String carManifactureYear;

    /**
     * Leaves every field null; callers fill them through the setters.
     */
    public CarMetaInfo() {
    }

    /**
     * Arguments map to fields in declaration order; all seven are String, so swapping two
     * arguments still compiles and silently stores values in the wrong fields.
     */
    public CarMetaInfo(String carMakeId, String carModelId, String carAirConditioner, String carNum, String seating, String carColor, String carManifactureYear) {
        this.carMakeId = carMakeId;
        this.carModelId = carModelId;
        this.carAirConditioner = carAirConditioner;
        this.carNum = carNum;
        this.seating = seating;
        this.carColor = carColor;
        this.carManifactureYear = carManifactureYear;
    }

    public String getCarMakeId() {
        return carMakeId;
    }

    /**
     * Like every setter here, it stores the value as given, with no trimming or checking, and
     * accepts null.
     */
    public void setCarMakeId(String carMakeId) {
        this.carMakeId = carMakeId;
    }

    public String getCarModelId() {
        return carModelId;
    }

    public void setCarModelId(String carModelId) {
        this.carModelId = carModelId;
    }

    public String getCarAirConditioner() {
        return carAirConditioner;
    }

    public void setCarAirConditioner(String carAirConditioner) {
        this.carAirConditioner = carAirConditioner;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    /**
     * Seating and the manufacture year come back as the stored text; a caller that needs numbers
     * must parse them, and text such as "4 seats" would fail Integer.parseInt.
     */
    public String getSeating() {
        return seating;
    }

    public void setSeating(String seating) {
        this.seating = seating;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }


    public String getCarManifactureYear() {
        return carManifactureYear;
    }

    public void setCarManifactureYear(String carManifactureYear) {
        this.carManifactureYear = carManifactureYear;
    }
}
