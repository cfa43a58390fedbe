package com.ixmetia.openweathermap.weather;

/** A city's coordinates, which the UV index request takes. */
public class Coord {
    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
