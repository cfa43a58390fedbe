package com.ixmetia.openweathermap.weather;

/** The forecast's city: "London" and its country code "GB". */
public class City {
    private String name;
    private String country;

    public String getName() {
        return name;
    }

    public String getNameAndCountryFormated() {
        return name + ", " + country;
    }
}
