package com.ixmetia.openweathermap.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

import com.ixmetia.openweathermap.helper.MyWeatherHelper;

/**
 * What the six widget providers share: each draws its widgets with its renderer, DUMMY while
 * MyWeatherHelper holds no weather; then, if a city is saved, it loads that city and redraws.
 */
public abstract class WeatherWidgetProvider extends AppWidgetProvider {

    /** A renderer's updateAppWidget. */
    interface Renderer {
        void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean DUMMY);
    }

    private final Renderer renderer;

    WeatherWidgetProvider(Renderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        boolean dummy = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() == null;
        for (int appWidgetId : appWidgetIds)
            renderer.updateAppWidget(context, appWidgetManager, appWidgetId, dummy);
        String city = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("CITY", "");
        if (dummy && !city.isEmpty())
            MyWeatherHelper.getMyWeatherHelper().LoadWeather(context, city, reason -> {
                if (reason == null)
                    updateAllWidgets(context);
            });
    }

    /** Redraws every placed widget of all six kinds. */
    public static void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        WeatherWidgetProvider[] providers = {new WeatherWidget1x1(), new WeatherWidget2x1(), new WeatherWidget4x2(),
                new WeatherWidget4x4(), new WeatherWidgetDays4x3(), new WeatherWidgetHours4x3()};
        for (WeatherWidgetProvider provider : providers)
            provider.onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, provider.getClass())));
    }
}
