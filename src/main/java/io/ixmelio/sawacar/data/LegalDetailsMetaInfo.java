/*
 * Mutable bean holding four driver-document values: license, its expiry date, plate and insurance,
 * all as plain strings. It implements neither Serializable nor Parcelable, so it cannot be put
 * into a Bundle or Parcel directly.
 */
package io.ixmelio.sawacar.data;

public class LegalDetailsMetaInfo {
    private String driverLicense;
    /**
     * The expiry date is kept as text; this class enforces no date format.
     */
    private String licenseExpityDate;
    private String licensePlate;
    private String insuarance;

    public LegalDetailsMetaInfo() {
    }

    /**
     * Arguments are assigned in declaration order; all four are String, so swapped arguments
     * compile without error.
     */
    public LegalDetailsMetaInfo(String driverLicense, String licenseExpityDate, String licensePlate, String insuarance) {
        this.driverLicense = driverLicense;
        this.licenseExpityDate = licenseExpityDate;
        this.licensePlate = licensePlate;
        this.insuarance = insuarance;
    }

    public void setDriverLicense(String driverLicense) {
        this.driverLicense = driverLicense;
    }

    public void setLicenseExpityDate(String licenseExpityDate) {
        this.licenseExpityDate = licenseExpityDate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setInsuarance(String insuarance) {
        this.insuarance = insuarance;
    }

    public String getDriverLicense() {
        return driverLicense;
    }

    public String getLicenseExpityDate() {
        return licenseExpityDate;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getInsuarance() {
        return insuarance;
    }
}
