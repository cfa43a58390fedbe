package com.ixmetia.openweathermap.weather;

import android.content.Context;

/**
 * Temperatures, pressure and humidity. The temperatures arrive in the unit that MY_PREF
 * TEMPERATURE_VALUE selected when they were loaded, so formatting only rounds them.
 */
public class Main {
    private double temp;
    double temp_min;
    double temp_max;
    private double pressure;
    private int humidity;

    public String getTemperatureFormatted(Context context) {
        return String.valueOf(Math.round(temp));
    }

    public String getHumidityFormatted() {
        return humidity + "%";
    }

    public String getPressureFormatted(Context context) {
        return Math.round(pressure) + " hPa";
    }
}
