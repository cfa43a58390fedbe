/*
 * Supplies DrawWeatherWidget2x1::updateAppWidget as the shared provider's renderer for this kind.
 */
package com.ixmetia.openweathermap.widgets;

public class WeatherWidget2x1 extends WeatherWidgetProvider {
    public WeatherWidget2x1() {
        super(DrawWeatherWidget2x1::updateAppWidget);
    }
}
