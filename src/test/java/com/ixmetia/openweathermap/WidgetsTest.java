/*
 * Places each of the six widget providers through Robolectric's app widget shadow, as a launcher
 * would, and checks the texts they draw, which the TextRecordingCanvas shadow collects in a static
 * list. Before any weather is loaded each widget shows N/A. After Host.load fills
 * MyWeatherHelper's shared instance from the stub held by the Host.Api rule, the same placements
 * must show that weather. Other tests cover a saved city loaded once in the background, the
 * activity a tap starts, and Fahrenheit output.
 */
package com.ixmetia.openweathermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.ixmetia.openweathermap.Host.TextRecordingCanvas;
import com.ixmetia.openweathermap.helper.MyWeatherHelper;
import com.ixmetia.openweathermap.helper.WeatherAdapterItem;
import com.ixmetia.openweathermap.widgets.WeatherWidget1x1;
import com.ixmetia.openweathermap.widgets.WeatherWidget2x1;
import com.ixmetia.openweathermap.widgets.WeatherWidget4x2;
import com.ixmetia.openweathermap.widgets.WeatherWidget4x4;
import com.ixmetia.openweathermap.widgets.WeatherWidgetDays4x3;
import com.ixmetia.openweathermap.widgets.WeatherWidgetHours4x3;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The six widgets, placed through their providers as a launcher would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextRecordingCanvas.class)
public class WidgetsTest {
    /**
     * PROVIDERS and LAYOUTS are parallel: index i pairs a provider with its layout, and the
     * expected texts and the index checks below follow this order.
     */
    static final List<Class<? extends AppWidgetProvider>> PROVIDERS = Arrays.asList(WeatherWidget1x1.class, WeatherWidget2x1.class,
            WeatherWidget4x2.class, WeatherWidget4x4.class, WeatherWidgetDays4x3.class, WeatherWidgetHours4x3.class);
    static final int[] LAYOUTS = {R.layout.weather_widget1x1, R.layout.weather_widget2x1, R.layout.weather_widget4x2,
            R.layout.weather_widget4x4, R.layout.weather_widget_days4x3, R.layout.weather_widget_hours4x3};

    private final Application application = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(application));
    @Rule
    public final Host.Api api = new Host.Api();

    /** Places widget i and answers the texts it drew. */
    private List<String> place(int i) {
        // The recorded list is static and shared, so it is cleared before the placement and copied
        // after it; the copy is left alone by later clears.
        TextRecordingCanvas.texts.clear();
        widgets.createWidget(PROVIDERS.get(i), LAYOUTS[i]);
        return new ArrayList<>(TextRecordingCanvas.texts);
    }

    @Test
    public void eachWidgetDrawsDummyBeforeALoadAndTheWeatherAfterOne() throws Exception {
        for (int i = 0; i < PROVIDERS.size(); i++) {
            List<String> texts = place(i);
            assertTrue(PROVIDERS.get(i).getSimpleName(), texts.contains("N/A"));
            assertFalse(texts.toString(), texts.toString().contains("London"));
            // Widgets from index 2 on (4x2, 4x4, days, hours) draw a clock in HH:mm even before
            // any load.
            if (i >= 2)
                assertTrue("the real clock: " + texts, texts.stream().anyMatch(text -> text.matches("\\d\\d:\\d\\d")));
        }

        // Host.load must answer null here; the expectations below are built from what it left in
        // MyWeatherHelper, not written by hand.
        assertNull(Host.load("London"));
        MyWeatherHelper helper = MyWeatherHelper.getMyWeatherHelper();
        // This is the second day group, since group 0 is the day of the first forecast slot.
        WeatherAdapterItem tomorrow = helper.GetFiveDaysWeather().GetWeatherAdapterItems().get(1);
        String day = tomorrow.getDayNameFormatted().substring(0, 3);
        String minMax = tomorrow.getTemperatureMin() + "°/" + tomorrow.getTemperatureMax() + "°";
        String slot = helper.GetFiveDaysWeather().getLists().get(1).getDt_textFormatted();
        String slotTemperature = helper.GetFiveDaysWeather().getLists().get(1).getMain().getTemperatureFormatted(application) + "°";
        List<String> details = Arrays.asList("7", "London, GB", "Clouds", "broken clouds", "UV 0.4", "81%", "1012hPa", "4.1m/s", "Sunrise", "Sunset");
        // One list per provider index. The 1x1 draws the unit with a leading space and the city
        // alone. The 2x1 draws the unit without a space, the city with its country, and the
        // condition. The four larger widgets draw the full details.
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("7", " ℃", "London"),
                Arrays.asList("7", "℃", "London, GB", "Clouds"),
                details, details, details, details);
        for (int i = 0; i < PROVIDERS.size(); i++) {
            List<String> texts = place(i);
            assertTrue(PROVIDERS.get(i).getSimpleName() + " drew " + texts, texts.containsAll(expected.get(i)));
            assertFalse(PROVIDERS.get(i).getSimpleName() + " drew " + texts, texts.contains("N/A"));
            // Only the 4x4 and the days widget are expected to show the second day's short name
            // and min/max; the 4x4 and the hours widget show the second slot's hour and
            // temperature.
            if (i == 3 || i == 4)
                assertTrue(texts.toString(), texts.contains(day) && texts.contains(minMax));
            if (i == 3 || i == 5)
                assertTrue(texts.toString(), texts.contains(slot) && texts.contains(slotTemperature));
        }
    }

    @Test
    public void updateInANewProcessLoadsTheSavedCityOnceAndRedraws() throws Exception {
        application.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putString("CITY", "London").commit();
        assertTrue(place(2).contains("N/A"));
        // Cleared after the first placement so that only texts drawn by the background load count.
        TextRecordingCanvas.texts.clear();
        Host.waitFor(() -> TextRecordingCanvas.texts.contains("London, GB"));
        assertTrue(TextRecordingCanvas.texts.toString(), TextRecordingCanvas.texts.contains("London, GB"));
        // Taken after the load, so the 1x1 placement below must draw the weather without any
        // further request to the stub.
        int requests = api.stub.getRequestCount();
        assertFalse(place(0).contains("N/A"));
        assertEquals(requests, api.stub.getRequestCount());
    }

    @Test
    public void tappingAWidgetOpensMainActivityFromTheWidget() {
        for (int i = 0; i < PROVIDERS.size(); i++) {
            int id = widgets.createWidget(PROVIDERS.get(i), LAYOUTS[i]);
            widgets.getViewFor(id).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass reads
            // the intent its own click started.
            Intent started = shadowOf(application).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getBooleanExtra("OPEN_FROM_WIDGET", false));
        }
    }

    @Test
    public void fahrenheitSettingDrawsFahrenheitValuesAndSign() throws Exception {
        application.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("TEMPERATURE_VALUE", 1).commit();
        // Set before the load; the checks below expect Fahrenheit numbers as well as the sign,
        // which holds only if the loaded data follow the setting.
        assertNull(Host.load("London"));
        List<String> texts = place(2);
        // The 4x2 draws its unit with a leading space, and the wind label turns to mph with the
        // setting.
        assertTrue(texts.toString(), texts.contains("45") && texts.contains(" ℉") && texts.contains("9.2mph"));
        assertFalse(texts.toString(), texts.contains(" ℃"));
    }
}
