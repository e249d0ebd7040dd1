/*
 * Plain tradesman record filled from server JSON, with every value, even distance and coordinates,
 * kept as text.
 */
package com.telrotro.DataObjects;

public class Tradesman{
    public String tradesmanId;
    public String title;
    public String contact;
    public String address;
    public String telephone;
    public String fax;
    public String mobile;
    public String email;
    public String website;
    public String servicesDescription;
    public String accreditations;
    /**
     * Numeric text, parsed with Double.parseDouble for sorting and display.
     */
    public String requireDistance;
    public String[] categories;
    public String longitude;
    public String latitude;
    public String logo;
    /**
     * Compared with "true", ignoring case, to highlight a listing.
     */
    public String premium_listing;
}
