/*
 * Binds the settings form to MY_PREF: onCreate fills the fields from the saved values, and Update
 * writes them back before asking MyWeatherHelper to load the city. The load answers on the main
 * thread, so its callback sets the status view directly. Only a successful load redraws the
 * widgets; a failed one leaves them and the stored weather as they were.
 */
package com.ixmetia.openweathermap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixmetia.openweathermap.helper.MyWeatherHelper;
import com.ixmetia.openweathermap.widgets.WeatherWidgetProvider;

/**
 * The settings the widgets read (city, unit, background opacity and set) and the Update that
 * loads the weather and redraws every placed widget. A widget's tap opens it with
 * OPEN_FROM_WIDGET, which loads the saved city at once.
 */
public class MainActivity extends Activity {
    private EditText txtCity;
    private CheckBox chkFahrenheit;
    private SeekBar seekOpacity;
    private RadioGroup radioBackground;
    private TextView txtStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        txtCity = findViewById(R.id.txtCity);
        chkFahrenheit = findViewById(R.id.chkFahrenheit);
        seekOpacity = findViewById(R.id.seekOpacity);
        radioBackground = findViewById(R.id.radioBackground);
        txtStatus = findViewById(R.id.txtStatus);

        SharedPreferences appSettings = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        txtCity.setText(appSettings.getString("CITY", ""));
        chkFahrenheit.setChecked(appSettings.getInt("TEMPERATURE_VALUE", 0) != 0);
        // The stored opacity is a fraction from 0 to 1 and the bar counts whole steps, so the
        // fraction is scaled by the bar's max and rounded; with a max of 100, 0.5 gives 50.
        seekOpacity.setProgress(Math.round(appSettings.getFloat("BG_OPACITY", 1) * seekOpacity.getMax()));
        // Only 0 checks Dark; any other stored value shows Light.
        radioBackground.check(appSettings.getInt("SELECTED_BG", 0) == 0 ? R.id.radioDark : R.id.radioLight);
        findViewById(R.id.btnUpdate).setOnClickListener(view -> update());

        // The length test keeps a widget tap with no saved city from showing the no-city message.
        if (getIntent().getBooleanExtra("OPEN_FROM_WIDGET", false) && txtCity.length() > 0)
            update();
    }

    private void update() {
        String city = txtCity.getText().toString().trim();
        if (city.isEmpty()) {
            txtStatus.setText(R.string.status_no_city);
            return;
        }
        // The settings are saved before the load because LoadWeather reads TEMPERATURE_VALUE from
        // MY_PREF to pick metric or imperial. They stay saved even if the load then fails.
        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit()
                .putString("CITY", city)
                .putInt("TEMPERATURE_VALUE", chkFahrenheit.isChecked() ? 1 : 0)
                .putFloat("BG_OPACITY", seekOpacity.getProgress() / (float) seekOpacity.getMax())
                .putInt("SELECTED_BG", radioBackground.getCheckedRadioButtonId() == R.id.radioLight ? 1 : 0)
                .apply();
        txtStatus.setText(getString(R.string.status_loading, city));
        MyWeatherHelper.getMyWeatherHelper().LoadWeather(this, city, reason -> {
            if (reason != null) {
                txtStatus.setText(reason);
                return;
            }
            WeatherWidgetProvider.updateAllWidgets(this);
            txtStatus.setText(getString(R.string.status_done, city));
        });
    }
}
