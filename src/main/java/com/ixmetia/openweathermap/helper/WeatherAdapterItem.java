package com.ixmetia.openweathermap.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** One day of the five-day forecast: its name, lowest and highest temperature and icon. */
public class WeatherAdapterItem {
    private final long dt;
    private final double temperatureMin;
    private final double temperatureMax;
    private final String widgetIcon;

    public WeatherAdapterItem(long dt, double temperatureMin, double temperatureMax, String widgetIcon) {
        this.dt = dt;
        this.temperatureMin = temperatureMin;
        this.temperatureMax = temperatureMax;
        this.widgetIcon = widgetIcon;
    }

    /** The day's full name in the device's locale, e.g. "Thursday". */
    public String getDayNameFormatted() {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(dt * 1000L));
    }

    public String getTemperatureMin() {
        return String.valueOf(Math.round(temperatureMin));
    }

    public String getTemperatureMax() {
        return String.valueOf(Math.round(temperatureMax));
    }

    public String GetWidgetIcon() {
        return widgetIcon;
    }
}
