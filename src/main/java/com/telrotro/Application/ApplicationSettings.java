/*
 * Holds app-wide selections in a single lazily created instance: whether navigation came from a
 * banner, and the chosen category's id and name. getInstance creates the instance on its first
 * call, and every caller after that shares it.
 */
package com.telrotro.Application;

public class ApplicationSettings {
    private static ApplicationSettings _instance = null;
    /**
     * Starts false; both category fields start null until they are set.
     */
    private Boolean _fromBanner =false;
    private String _selectedCategoryID;

    private String _selectedCategoryName;

    private ApplicationSettings(){}

    public static ApplicationSettings getInstance() {
        if(_instance == null)
        {
            _instance = new ApplicationSettings();
        }
        return _instance;
    }

    public Boolean fromBanner() { return _fromBanner;}
    public void setFromBanner(Boolean value) {_fromBanner=value;}

    public String selectedCategoryID() {   return _selectedCategoryID;   }
    public void setSelectedCategoryID(String value) {    this._selectedCategoryID=value;    }

    public String selectedCategoryName() { return _selectedCategoryName; }
    public void setSelectedCategoryName(String value) { this._selectedCategoryName=value; }

}
