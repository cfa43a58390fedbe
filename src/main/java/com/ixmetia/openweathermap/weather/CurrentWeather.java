package com.ixmetia.openweathermap.weather;

/**
 * The current weather, as the API's /weather endpoint answers it (parsed by Gson, field names as
 * in the JSON).
 */
public class CurrentWeather {
    private Coord coord;
    private java.util.List<Weather> weather;
    private Main main;
    private Wind wind;
    private Sys sys;

    public Coord getCoord() {
        return coord;
    }

    public java.util.List<Weather> getWeather() {
        return weather;
    }

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public Sys getSys() {
        return sys;
    }
}
