package com.ixmetia.openweathermap.weather;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Sunrise and sunset, in seconds since the epoch, shown as 24-hour times of the device's zone. */
public class Sys {
    private long sunrise;
    private long sunset;

    public String getSunriseFormatted() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(sunrise * 1000L));
    }

    public String getSunsetFormatted() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(sunset * 1000L));
    }
}
