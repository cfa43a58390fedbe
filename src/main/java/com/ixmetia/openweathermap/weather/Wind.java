package com.ixmetia.openweathermap.weather;

import android.content.Context;

import java.util.Locale;

/** Wind speed (m/s with Celsius, mph with Fahrenheit) and direction in degrees. */
public class Wind {
    private double speed;
    private String deg;

    public String getDeg() {
        return deg;
    }

    public String getSpeedFormatted(Context context) {
        String unit = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0 ? "m/s" : "mph";
        return String.format(Locale.getDefault(), "%.1f %s", speed, unit);
    }
}
