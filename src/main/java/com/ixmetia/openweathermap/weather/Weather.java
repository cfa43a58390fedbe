package com.ixmetia.openweathermap.weather;

/** One weather condition: "Clouds", "broken clouds" and the API's icon code ("04d"). */
public class Weather {
    private String main;
    private String description;
    private String icon;

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The drawable for the icon code: its first two digits give the condition, its last letter
     * day (d) or night (n). "01d" gives animation_clear_sky_day_1.
     */
    public String GetWidgetIcon() {
        String condition;
        switch (icon.substring(0, 2)) {
            case "01": condition = "clear_sky"; break;
            case "02": condition = "few_clouds"; break;
            case "03": condition = "scattered_clouds"; break;
            case "04": condition = "broken_clouds"; break;
            case "09": condition = "shower_rain"; break;
            case "10": condition = "rain"; break;
            case "11": condition = "thunderstorm"; break;
            case "13": condition = "snow"; break;
            default: condition = "mist"; break;
        }
        return "animation_" + condition + (icon.endsWith("n") ? "_night_1" : "_day_1");
    }
}
