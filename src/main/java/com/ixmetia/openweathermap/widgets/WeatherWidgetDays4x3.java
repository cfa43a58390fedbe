/*
 * Supplies DrawWeatherWidgetDays4x3::updateAppWidget as the shared provider's renderer for this
 * kind.
 */
package com.ixmetia.openweathermap.widgets;

public class WeatherWidgetDays4x3 extends WeatherWidgetProvider {
    public WeatherWidgetDays4x3() {
        super(DrawWeatherWidgetDays4x3::updateAppWidget);
    }
}
