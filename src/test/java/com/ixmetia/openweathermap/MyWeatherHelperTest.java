package com.ixmetia.openweathermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.ixmetia.openweathermap.helper.MyWeatherHelper;
import com.ixmetia.openweathermap.weather.CurrentWeather;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Loading the weather through the app's own call, from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyWeatherHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.Api api = new Host.Api();

    @Test
    public void loadFillsTheCurrentWeatherForecastAndUvIndexOfTheCity() throws Exception {
        // Null means the listener heard success; a timeout would answer "no answer".
        assertNull(Host.load("london,gb"));
        MyWeatherHelper helper = MyWeatherHelper.getMyWeatherHelper();
        assertEquals("7", helper.GetCurrentWeather().getMain().getTemperatureFormatted(context));
        assertEquals("broken clouds", helper.GetCurrentWeather().getWeather().get(0).getDescription());
        assertEquals("London, GB", helper.GetFiveDaysWeather().getCity().getNameAndCountryFormated());
        assertEquals(40, helper.GetFiveDaysWeather().getLists().size());
        assertEquals("0.4", helper.GetUvi().getValueFormatted());
    }

    @Test
    public void unknownCityIsReportedAndTheLoadedWeatherStays() throws Exception {
        assertNull(Host.load("Oslo"));
        MyWeatherHelper helper = MyWeatherHelper.getMyWeatherHelper();
        CurrentWeather oslo = helper.GetCurrentWeather();
        assertEquals("city not found", Host.load("Atlantis"));
        // The same object must remain, since a failure posts only the listener call and never
        // assigns the fields.
        assertSame(oslo, helper.GetCurrentWeather());
        assertEquals("Oslo", helper.GetFiveDaysWeather().getCity().getName());
        assertEquals("0.1", helper.GetUvi().getValueFormatted());
    }

    @Test
    public void failedRequestIsReportedAndNothingIsStored() throws Exception {
        api.stub.stop();
        assertNotNull(Host.load("London"));
        // The Api rule cleared the helper before the test, so null means nothing was stored.
        assertNull(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather());
    }
}
