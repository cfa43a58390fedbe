/*
 * Supplies DrawWeatherWidgetHours4x3::updateAppWidget as the shared provider's renderer for this
 * kind.
 */
package com.ixmetia.openweathermap.widgets;

public class WeatherWidgetHours4x3 extends WeatherWidgetProvider {
    public WeatherWidgetHours4x3() {
        super(DrawWeatherWidgetHours4x3::updateAppWidget);
    }
}
