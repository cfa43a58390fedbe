package com.ixmetia.openweathermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixmetia.openweathermap.Host.TextRecordingCanvas;
import com.ixmetia.openweathermap.helper.MyWeatherHelper;
import com.ixmetia.openweathermap.widgets.WeatherWidget2x1;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** MainActivity's screen: the settings the widgets read, Update, and the start from a widget. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextRecordingCanvas.class)
public class MainActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.Api api = new Host.Api();

    @Before
    public void setUp() {
        // Placing the widget runs its provider's onUpdate with no weather loaded and no city
        // saved, so it draws DUMMY and starts no load. Clearing afterwards leaves only the texts
        // from later redraws.
        shadowOf(AppWidgetManager.getInstance(application)).createWidget(WeatherWidget2x1.class, R.layout.weather_widget2x1);
        TextRecordingCanvas.texts.clear();
    }

    /** Taps Update and waits for the load's answer; answers the status shown. */
    private String update(MainActivity activity) throws InterruptedException {
        TextView status = activity.findViewById(R.id.txtStatus);
        activity.findViewById(R.id.btnUpdate).performClick();
        // Waits for the status to leave its Loading text. With no city the status is set at once,
        // and if no answer comes within 10 s the Loading text is returned.
        Host.waitFor(() -> !status.getText().toString().startsWith("Loading"));
        return status.getText().toString();
    }

    @Test
    public void updateWithoutACityAsksForOneAndMakesNoRequest() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(application.getString(R.string.status_no_city), update(activity));
        assertEquals(0, api.stub.getRequestCount());
    }

    @Test
    public void updateSavesTheSettingsLoadsAndRedrawsThePlacedWidgets() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.txtCity)).setText("Cairo");
        ((CheckBox) activity.findViewById(R.id.chkFahrenheit)).setChecked(true);
        ((SeekBar) activity.findViewById(R.id.seekOpacity)).setProgress(50);
        ((RadioButton) activity.findViewById(R.id.radioLight)).setChecked(true);

        assertEquals("Weather updated for Cairo", update(activity));
        SharedPreferences appSettings = application.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        assertEquals("Cairo", appSettings.getString("CITY", null));
        assertEquals(1, appSettings.getInt("TEMPERATURE_VALUE", 0));
        // Progress 50 divided by the bar's max must give 0.5.
        assertEquals(0.5f, appSettings.getFloat("BG_OPACITY", 1), 0.001f);
        assertEquals(1, appSettings.getInt("SELECTED_BG", 0));
        // The redraw after the load must draw in Fahrenheit, the unit chosen above, and show the
        // city with its country. If the check fails, the message prints every recorded text.
        assertTrue(TextRecordingCanvas.texts.toString(), TextRecordingCanvas.texts.containsAll(java.util.Arrays.asList("71", "℉", "Cairo, EG", "Clear")));
    }

    @Test
    public void failedUpdateShowsTheReasonAndLeavesTheWidgetsAsTheyWere() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.txtCity)).setText("Atlantis");
        assertEquals("city not found", update(activity));
        // updateAllWidgets runs only on success, and setUp cleared the DUMMY texts, so nothing may
        // have been drawn.
        assertTrue(TextRecordingCanvas.texts.toString(), TextRecordingCanvas.texts.isEmpty());
    }

    @Test
    public void openingFromAWidgetWithASavedCityLoadsItAtOnce() throws Exception {
        // commit() writes at once, so onCreate finds the city.
        application.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putString("CITY", "Oslo").commit();
        Intent fromWidget = new Intent(application, MainActivity.class).putExtra("OPEN_FROM_WIDGET", true);
        // setup() runs onCreate, whose OPEN_FROM_WIDGET check starts the load with no tap.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, fromWidget).setup().get();
        TextView status = activity.findViewById(R.id.txtStatus);
        Host.waitFor(() -> !status.getText().toString().startsWith("Loading"));
        assertEquals("Weather updated for Oslo", status.getText().toString());
        assertEquals("Oslo", MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getName());
        assertTrue(TextRecordingCanvas.texts.toString(), TextRecordingCanvas.texts.contains("Oslo, NO"));
    }
}
