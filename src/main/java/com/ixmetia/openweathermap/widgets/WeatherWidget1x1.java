/*
 * Supplies DrawWeatherWidget1x1::updateAppWidget as the shared provider's renderer for this kind.
 */
package com.ixmetia.openweathermap.widgets;

public class WeatherWidget1x1 extends WeatherWidgetProvider {
    public WeatherWidget1x1() {
        super(DrawWeatherWidget1x1::updateAppWidget);
    }
}
