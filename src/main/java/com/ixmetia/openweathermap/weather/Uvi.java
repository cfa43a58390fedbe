package com.ixmetia.openweathermap.weather;

import java.util.Locale;

/** The UV index, as the API's /uvi endpoint answers it. */
public class Uvi {
    private double value;

    public String getValueFormatted() {
        return String.format(Locale.getDefault(), "%.1f", value);
    }
}
