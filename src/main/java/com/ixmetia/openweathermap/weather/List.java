package com.ixmetia.openweathermap.weather;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** One three-hourly slot of the five-day forecast. */
public class List {
    long dt;
    private Main main;
    private java.util.List<Weather> weather;

    public Main getMain() {
        return main;
    }

    public java.util.List<Weather> getWeathers() {
        return weather;
    }

    /** The slot's hour in the device's time zone, e.g. "15h". */
    public String getDt_textFormatted() {
        return new SimpleDateFormat("HH'h'", Locale.getDefault()).format(new Date(dt * 1000L));
    }

    Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dt * 1000L);
        return calendar;
    }
}
