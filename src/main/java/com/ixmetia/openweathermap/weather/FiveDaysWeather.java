package com.ixmetia.openweathermap.weather;

import com.ixmetia.openweathermap.helper.WeatherAdapterItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/** The five-day forecast in three-hourly slots, as the API's /forecast endpoint answers it. */
public class FiveDaysWeather {
    private City city;
    private java.util.List<List> list;

    public City getCity() {
        return city;
    }

    public java.util.List<List> getLists() {
        return list;
    }

    /**
     * One item per calendar day (device's time zone) of the slots, in order, so item 0 is the
     * first day. Its min and max are the lowest temp_min and highest temp_max of the day's slots,
     * its icon that of the slot nearest noon.
     */
    public java.util.List<WeatherAdapterItem> GetWeatherAdapterItems() {
        Map<Integer, java.util.List<List>> days = new LinkedHashMap<>();
        for (List slot : list) {
            Calendar calendar = slot.getCalendar();
            days.computeIfAbsent(calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR), day -> new ArrayList<>()).add(slot);
        }
        java.util.List<WeatherAdapterItem> items = new ArrayList<>();
        for (java.util.List<List> slots : days.values()) {
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            List noon = slots.get(0);
            for (List slot : slots) {
                min = Math.min(min, slot.getMain().temp_min);
                max = Math.max(max, slot.getMain().temp_max);
                if (Math.abs(slot.getCalendar().get(Calendar.HOUR_OF_DAY) - 12) < Math.abs(noon.getCalendar().get(Calendar.HOUR_OF_DAY) - 12))
                    noon = slot;
            }
            items.add(new WeatherAdapterItem(slots.get(0).dt, min, max, noon.getWeathers().get(0).GetWidgetIcon()));
        }
        return items;
    }
}
