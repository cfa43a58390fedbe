/*
 * Supplies DrawWeatherWidget4x4::updateAppWidget as the shared provider's renderer for this kind.
 */
package com.ixmetia.openweathermap.widgets;

public class WeatherWidget4x4 extends WeatherWidgetProvider {
    public WeatherWidget4x4() {
        super(DrawWeatherWidget4x4::updateAppWidget);
    }
}
