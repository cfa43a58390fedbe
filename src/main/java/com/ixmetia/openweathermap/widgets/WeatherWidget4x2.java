/*
 * Supplies DrawWeatherWidget4x2::updateAppWidget as the shared provider's renderer for this kind.
 */
package com.ixmetia.openweathermap.widgets;

public class WeatherWidget4x2 extends WeatherWidgetProvider {
    public WeatherWidget4x2() {
        super(DrawWeatherWidget4x2::updateAppWidget);
    }
}
