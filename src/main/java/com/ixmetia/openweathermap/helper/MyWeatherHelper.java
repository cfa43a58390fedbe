package com.ixmetia.openweathermap.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixmetia.openweathermap.R;
import com.ixmetia.openweathermap.weather.CurrentWeather;
import com.ixmetia.openweathermap.weather.FiveDaysWeather;
import com.ixmetia.openweathermap.weather.Uvi;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Holds the weather the app has loaded; each Get… answers null before the first load. */
public class MyWeatherHelper {
    private static final String DEFAULT_API_URL = "https://api.openweathermap.org/data/2.5/";
    private static final Gson GSON = new Gson();
    private static MyWeatherHelper myWeatherHelper;

    private CurrentWeather currentWeather;
    private FiveDaysWeather fiveDaysWeather;
    private Uvi uvi;

    /** Hears how a load ended: reason is null when it succeeded. */
    public interface OnWeatherLoaded {
        void onWeatherLoaded(String reason);
    }

    public static synchronized MyWeatherHelper getMyWeatherHelper() {
        if (myWeatherHelper == null)
            myWeatherHelper = new MyWeatherHelper();
        return myWeatherHelper;
    }

    public CurrentWeather GetCurrentWeather() {
        return currentWeather;
    }

    public FiveDaysWeather GetFiveDaysWeather() {
        return fiveDaysWeather;
    }

    public Uvi GetUvi() {
        return uvi;
    }

    /**
     * Fetches the city's current weather, five-day forecast and UV index from MY_PREF API_URL, in
     * the unit MY_PREF TEMPERATURE_VALUE selects, off the main thread. Only when all three arrive
     * are they stored; the listener hears the outcome on the main thread: null, or the API's
     * message ("city not found") or the I/O error.
     */
    public void LoadWeather(Context context, String city, OnWeatherLoaded listener) {
        SharedPreferences appSettings = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        String apiUrl = appSettings.getString("API_URL", DEFAULT_API_URL);
        String units = appSettings.getInt("TEMPERATURE_VALUE", 0) == 0 ? "metric" : "imperial";
        String appId = context.getString(R.string.api_key);
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String key = "&appid=" + URLEncoder.encode(appId, "UTF-8");
                String query = "?q=" + URLEncoder.encode(city, "UTF-8") + "&units=" + units + key;
                CurrentWeather current = get(apiUrl + "weather" + query, CurrentWeather.class);
                FiveDaysWeather fiveDays = get(apiUrl + "forecast" + query, FiveDaysWeather.class);
                Uvi uvIndex = get(apiUrl + "uvi?lat=" + current.getCoord().getLat() + "&lon=" + current.getCoord().getLon() + key, Uvi.class);
                mainThread.post(() -> {
                    currentWeather = current;
                    fiveDaysWeather = fiveDays;
                    uvi = uvIndex;
                    listener.onWeatherLoaded(null);
                });
            } catch (IOException | RuntimeException e) {
                String reason = e.getMessage() != null ? e.getMessage() : e.toString();
                mainThread.post(() -> listener.onWeatherLoaded(reason));
            }
        }).start();
    }

    /** One GET, its JSON parsed into type; an HTTP error throws with the API's own message. */
    private static <T> T get(String url, Class<T> type) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            try (Reader reader = new InputStreamReader(ok ? connection.getInputStream() : connection.getErrorStream(), StandardCharsets.UTF_8)) {
                if (!ok)
                    throw new IOException(GSON.fromJson(reader, JsonObject.class).get("message").getAsString());
                return GSON.fromJson(reader, type);
            }
        } finally {
            connection.disconnect();
        }
    }
}
