/*
 * Parses sample API JSON with Gson into the app's model classes. It checks what their formatters
 * draw, which drawable each icon code names, and how forecast slots are grouped into days. Clock
 * strings come out in the JVM default zone, so setUp saves that zone and switches to UTC, and
 * tearDown restores it; the expected times hold only in UTC.
 */
package com.ixmetia.openweathermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.ixmetia.openweathermap.helper.WeatherAdapterItem;
import com.ixmetia.openweathermap.weather.CurrentWeather;
import com.ixmetia.openweathermap.weather.FiveDaysWeather;
import com.ixmetia.openweathermap.weather.Uvi;
import com.ixmetia.openweathermap.weather.Weather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/** The model on the API's JSON, parsed as the app parses it (Gson), in the UTC time zone. */
@RunWith(RobolectricTestRunner.class)
public class WeatherModelTest {
    private static final Gson GSON = new Gson();
    private final Context context = RuntimeEnvironment.getApplication();
    private TimeZone deviceZone;

    @Before
    public void setUp() {
        // Saved first so tearDown can restore it; otherwise later tests in the same JVM would stay
        // in UTC.
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void valuesAreFormattedAsTheWidgetsDrawThem() {
        CurrentWeather current = GSON.fromJson("{\"coord\":{\"lon\":-0.13,\"lat\":51.51},"
                + "\"weather\":[{\"id\":803,\"main\":\"Clouds\",\"description\":\"broken clouds\",\"icon\":\"04d\"}],"
                + "\"main\":{\"temp\":-3.4,\"temp_min\":-4,\"temp_max\":-2,\"pressure\":1012.4,\"humidity\":81},"
                + "\"wind\":{\"speed\":4.06,\"deg\":250},\"dt\":1765958280,"
                + "\"sys\":{\"country\":\"GB\",\"sunrise\":1765958280,\"sunset\":1765986840},\"name\":\"London\",\"cod\":200}", CurrentWeather.class);
        assertEquals("-3", current.getMain().getTemperatureFormatted(context));
        assertEquals("81%", current.getMain().getHumidityFormatted());
        assertEquals("1012 hPa", current.getMain().getPressureFormatted(context));
        assertEquals("250", current.getWind().getDeg());
        // 1765958280 is 28680 s past a UTC midnight, which is 7 h 58 min, hence "07:58"; the
        // sunset, 57240 s past that midnight, is "15:54".
        assertEquals("07:58", current.getSys().getSunriseFormatted());
        assertEquals("15:54", current.getSys().getSunsetFormatted());
        assertEquals("4.1 m/s", current.getWind().getSpeedFormatted(context));
        context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("TEMPERATURE_VALUE", 1).commit();
        // With TEMPERATURE_VALUE at 1 the same 4.06 keeps its number and only the label turns to
        // mph, so the formatter does not convert the value.
        assertEquals("4.1 mph", current.getWind().getSpeedFormatted(context));
        assertEquals("0.4", GSON.fromJson("{\"lat\":51.51,\"lon\":-0.13,\"date\":1765958280,\"value\":0.44}", Uvi.class).getValueFormatted());
    }

    @Test
    public void eachIconCodeNamesItsOwnConditionDrawable() {
        // The d or n suffix of the code picks the day or the night drawable.
        assertEquals("animation_clear_sky_day_1", GSON.fromJson("{\"icon\":\"01d\"}", Weather.class).GetWidgetIcon());
        assertEquals("animation_rain_night_1", GSON.fromJson("{\"icon\":\"10n\"}", Weather.class).GetWidgetIcon());
        Set<String> names = new HashSet<>();
        for (String condition : new String[] {"01", "02", "03", "04", "09", "10", "11", "13", "50"}) {
            for (String time : new String[] {"d", "n"}) {
                String name = GSON.fromJson("{\"icon\":\"" + condition + time + "\"}", Weather.class).GetWidgetIcon();
                // getIdentifier answers 0 when the app has no drawable of that name, so each name
                // must be a real resource; the name is the failure message.
                assertNotEquals(name, 0, context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
                names.add(name);
            }
        }
        // Nine conditions times day and night give 18 codes; 18 distinct names means no two codes
        // share a drawable.
        assertEquals(18, names.size());
    }

    @Test
    public void slotsAreGroupedIntoDaysWithTheirMinMaxAndNoonIcon() {
        // 11 slots from Wednesday 2025-12-17 18:00 UTC: 2 that day, 8 on Thursday, 1 on Friday.
        StringBuilder slots = new StringBuilder();
        // Slot 6 comes 18 h after the first, at 12:00 on the second day, and is the only slot with
        // the rain icon 10d; slot 5 is the only one whose minimum is below its index.
        for (int i = 0; i < 11; i++) {
            double min = i == 5 ? -2.4 : i;
            // Slots are 10800 s apart, starting at 1765994400, which is 64800 s (18:00) past a UTC
            // midnight; temp_max is the index plus 0.6.
            slots.append(i == 0 ? "" : ",").append("{\"dt\":").append(1765994400L + i * 10800L)
                    .append(",\"main\":{\"temp\":").append(i).append(",\"temp_min\":").append(min).append(",\"temp_max\":").append(i + 0.6)
                    .append("},\"weather\":[{\"main\":\"Clouds\",\"icon\":\"").append(i == 6 ? "10d" : "04n").append("\"}]}");
        }
        FiveDaysWeather forecast = GSON.fromJson("{\"cod\":\"200\",\"cnt\":11,\"list\":[" + slots
                + "],\"city\":{\"name\":\"London\",\"country\":\"GB\"}}", FiveDaysWeather.class);
        assertEquals("18h", forecast.getLists().get(0).getDt_textFormatted());
        assertEquals("London, GB", forecast.getCity().getNameAndCountryFormated());

        List<WeatherAdapterItem> days = forecast.GetWeatherAdapterItems();
        // Slots 0 and 1 fall on day one, slots 2 to 9 on day two and slot 10 on day three.
        assertEquals(3, days.size());
        assertEquals("Wednesday", days.get(0).getDayNameFormatted());
        // Minimums 0 and 1 give "0"; maximums 0.6 and 1.6 give 1.6, drawn as "2".
        assertEquals("0", days.get(0).getTemperatureMin());
        assertEquals("2", days.get(0).getTemperatureMax());
        assertEquals("Thursday", days.get(1).getDayNameFormatted());
        // Slot 5's -2.4 gives "-2" and slot 9's 9.6 gives "10", so values are rounded to whole
        // degrees, not truncated.
        assertEquals("-2", days.get(1).getTemperatureMin());
        assertEquals("10", days.get(1).getTemperatureMax());
        // The day's icon is the noon slot's 10d, not the 04n that the other seven slots of that
        // day carry.
        assertEquals("animation_rain_day_1", days.get(1).GetWidgetIcon());
        assertEquals("Friday", days.get(2).getDayNameFormatted());
    }
}
