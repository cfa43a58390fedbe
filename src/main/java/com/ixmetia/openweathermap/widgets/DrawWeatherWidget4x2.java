/*
 * Renders a 4x2 home-screen weather widget as one bitmap and pushes it to the widget host. A 2:1
 * background picked by the SELECTED_BG preference is drawn, faded by BG_OPACITY, then the
 * condition icon, temperature, city, date, clock, condition text, min/max, UV and a bottom row of
 * sunrise, humidity, wind, pressure and sunset. Each block is placed in a rectangle given as
 * fractions of the background size, so the layout scales with the screen width. One Paint is
 * reused throughout, so every block resets the text size, and some reset style or shadow, before
 * drawing. The finished bitmap goes into RemoteViews with a tap intent that opens MainActivity.
 */
package com.ixmetia.openweathermap.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.ixmetia.openweathermap.MainActivity;
import com.ixmetia.openweathermap.R;
import com.ixmetia.openweathermap.helper.ImageHelper;
import com.ixmetia.openweathermap.helper.MyWeatherHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds no state; every call rebuilds the whole widget image from scratch, so nothing carries over
 * between updates.
 */
public class DrawWeatherWidget4x2 {

    /**
     * Draws and publishes the widget for one appWidgetId. When DUMMY is true every weather value
     * becomes "N/A" and a fixed clear-sky icon is used, so MyWeatherHelper is never read; the
     * clock and the preferences are still read. When DUMMY is false the helper must already hold
     * current weather, five-day data and UV, because every field is read without a null check.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean DUMMY) {
        // Logged at error level under the tag WIDGET on each redraw.
        Log.e("WIDGET", "Drawing WeatherWidget4x2");

        // get screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

        // get user selected BACKGROUND
        int selectedBg = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("SELECTED_BG", 0);

        // load BACKGROUND image
        Bitmap bmpBG = ImageHelper.decodeSampledBitmapFromResource(context.getResources(), context.getResources().getIdentifier("widget4x2_" + selectedBg, "drawable", context.getPackageName()), displayMetrics.widthPixels, displayMetrics.widthPixels);
        // Forces an exact 2:1 bitmap of screen width by half of it; e.g. a 1080 px wide screen
        // gives 1080x540. All later positions are fractions of this size.
        bmpBG = Bitmap.createScaledBitmap(bmpBG, displayMetrics.widthPixels, displayMetrics.widthPixels / 2, true);

        // get WEATHER ICON
        Bitmap tmpBmp;
        if (DUMMY) {
            tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            // The drawable name comes from the first entry of the current weather list and is
            // resolved at run time, so it must match a drawable in the package.
            tmpBmp = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        // The icon is a square half the background height, e.g. 270x270 on a 540 px background.
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, bmpBG.getHeight() / 2, bmpBG.getHeight() / 2, true);

        // Geometry shared by the bottom icon row. tmpHeight is the background height and is used
        // as the vertical base for the later rectangles.
        int tmpHeight, imageWidth, offsetY, offsetX;
        tmpHeight = bmpBG.getHeight();
        // Each bottom icon is a square of 0.192 of the width, e.g. 1080*0.192 = 207 after
        // truncation. Five icons from offsetX 21 reach 21 + 5*207 = 1056, inside the 1080 width.
        imageWidth = (int) (bmpBG.getWidth() * 0.192);
        // Top of the icon row at 0.47 of the height, e.g. 540*0.47 = 253 after truncation.
        offsetY = (int) (bmpBG.getHeight() * 0.47);
        offsetX = (int) (bmpBG.getWidth() * 0.02);

        // CURRENT TEMPERATURE figures
        RectF mRectF = new RectF(bmpBG.getWidth() * 0.08f, bmpBG.getHeight() * 0.06f, bmpBG.getWidth() * 0.3f, bmpBG.getHeight() * 0.29f);
        Rect bounds = new Rect();
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(context, context.getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())));
        // The text size equals the rectangle height, e.g. 540*(0.29-0.06) is about 124 px on a 540
        // px background.
        mPaint.setTextSize(mRectF.height());
        // FILL_AND_STROKE makes the temperature glyphs heavier than the FILL used by the lower
        // blocks.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // A wide shadow, offset 10 px down, on the temperature only; it is narrowed at the city
        // line and cleared before the clock.
        mPaint.setShadowLayer(6, 0, 10, Color.BLACK);
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name)));
        Bitmap rez = Bitmap.createBitmap(bmpBG.getWidth(), bmpBG.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paintAlpha = new Paint();
        paintAlpha.setAntiAlias(true);
        // The opacity fraction becomes an alpha byte, e.g. 0.5 gives 127 after truncation. Only
        // the background takes this paint, so the icons and text stay opaque.
        paintAlpha.setAlpha((int) (context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getFloat("BG_OPACITY", 1.0f) * 255));
        Canvas canvas = new Canvas(rez);
        canvas.drawBitmap(bmpBG, 0, 0, paintAlpha);
        // The condition icon sits at 0.375 of the width on the top edge, e.g. x = 405 on 1080 px,
        // so it spans to 675, between the temperature block and the right-hand column.
        canvas.drawBitmap(tmpBmp, (float) (bmpBG.getWidth() * 0.375), 0, null);
        Typeface tpfBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name));
        // Typeface.create with BOLD derives a bold face from the asset font, which replaces the
        // plain face set a few lines earlier.
        tpfBold = Typeface.create(tpfBold, Typeface.BOLD);
        mPaint.setTypeface(tpfBold);

        String temp;
        if (DUMMY) {
            temp = "N/A";
        } else {
            temp = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context));
        }
        // The temperature is measured at full size before the size is halved, so the unit sign can
        // be placed by the full-size width.
        mPaint.getTextBounds(temp, 0, temp.length(), bounds);
        if (!DUMMY) {
            // unit sign at half size, right of the temperature
            mPaint.setTextSize(mPaint.getTextSize() / 2);
            // TEMPERATURE_VALUE 0 picks the Celsius sign, any other value the Fahrenheit sign.
            if (context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0) {
                canvas.drawText(" \u2103", mRectF.centerX() + bounds.width() / 2, mRectF.centerY(), mPaint);
            } else {
                canvas.drawText(" \u2109", mRectF.centerX() + bounds.width() / 2, mRectF.centerY(), mPaint);
            }

            // Doubling undoes the halving so the temperature is drawn at the size it was measured
            // with.
            mPaint.setTextSize(mPaint.getTextSize() * 2);
        }
        // Centred by hand: x shifts left by half the measured width, and the baseline drops by
        // half the measured height from the centre. The later centred blocks use the same pattern.
        canvas.drawText(temp, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        // FIVE DAYS WEATHER figures
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name)));
        // A smaller shadow for the city and date lines.
        mPaint.setShadowLayer(2, 0, 5, Color.BLACK);
        RectF mRectF1 = new RectF(bmpBG.getWidth() * 0.6f, 0, bmpBG.getWidth() * 0.97f, tmpHeight * 0.07f);
        Rect bounds1 = new Rect();
        mPaint.setTextSize(mRectF1.height() * 0.8f);
        String cityAndCountry;
        if (DUMMY) {
            cityAndCountry = "N/A";
        } else {
            cityAndCountry = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getNameAndCountryFormated();
        }
        mPaint.getTextBounds(cityAndCountry, 0, cityAndCountry.length(), bounds1);
        // Right-aligned: text ends at 0.96 of the width whatever its length, e.g. a 300 px city
        // name on 1080 px starts at 1036.8 - 300 = 736.8.
        canvas.drawText(cityAndCountry, (float) (bmpBG.getWidth() * 0.96 - bounds1.width()), mRectF1.centerY() + bounds1.height() / 2, mPaint);
        RectF mRectF2 = new RectF(bmpBG.getWidth() * 0.6f, tmpHeight * 0.07f, bmpBG.getWidth() * 0.97f, tmpHeight * 0.14f);
        Rect bounds2 = new Rect();
        mPaint.setTextSize(mRectF2.height() * 0.8f);
        mPaint.setStyle(Paint.Style.FILL);
        String day;
        // The pattern spells out weekday and month names in the device locale, then the day of
        // month with two digits.
        SimpleDateFormat smpDateFormat = new SimpleDateFormat("EEEE, MMMM, dd", Locale.getDefault());
        if (DUMMY) {
            day = "N/A";
        } else {
            day = smpDateFormat.format(Calendar.getInstance().getTime());
        }
        mPaint.getTextBounds(day, 0, day.length(), bounds2);
        canvas.drawText(day, (float) (bmpBG.getWidth() * 0.96 - bounds2.width()), mRectF2.centerY() + bounds2.height() / 2, mPaint);
        // A zero radius clears the shadow, so the clock and every block below it draw without one.
        mPaint.setShadowLayer(0, 0, 0, 0);
        RectF mRectF3 = new RectF(bmpBG.getWidth() * 0.69f, tmpHeight * 0.16f, bmpBG.getWidth() * 0.92f, tmpHeight * 0.34f);
        Rect bounds3 = new Rect();
        mPaint.setTextSize(mRectF3.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        String time;
        SimpleDateFormat smpTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Taken from the device clock even in DUMMY mode, so the preview shows the real time.
        time = smpTimeFormat.format(Calendar.getInstance().getTime());
        mPaint.getTextBounds(time, 0, time.length(), bounds3);
        canvas.drawText(time, mRectF3.centerX() - bounds3.width() / 2, mRectF3.centerY() + bounds3.height() / 2, mPaint);
        RectF mRectF4 = new RectF(bmpBG.getWidth() * 0.625f, tmpHeight * 0.35f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.42f);
        Rect bounds4 = new Rect();
        mPaint.setTextSize(mRectF4.height());
        mPaint.setStyle(Paint.Style.FILL);
        String weatherName;
        if (DUMMY) {
            weatherName = "N/A";
        } else {
            weatherName = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain();
        }
        mPaint.getTextBounds(weatherName, 0, weatherName.length(), bounds4);
        canvas.drawText(weatherName, mRectF4.centerX() - bounds4.width() / 2, mRectF4.centerY() + bounds4.height() / 2, mPaint);
        RectF mRectF5 = new RectF(bmpBG.getWidth() * 0.625f, tmpHeight * 0.44f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.51f);
        Rect bounds5 = new Rect();
        mPaint.setTextSize(mRectF5.height());
        mPaint.setStyle(Paint.Style.FILL);
        String weatherDesc;
        if (DUMMY) {
            weatherDesc = "N/A";
        } else {
            weatherDesc = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getDescription();
        }
        mPaint.getTextBounds(weatherDesc, 0, weatherDesc.length(), bounds5);
        canvas.drawText(weatherDesc, mRectF5.centerX() - bounds5.width() / 2, mRectF5.centerY() + bounds5.height() / 2, mPaint);
        RectF mRectF6 = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.35f, bmpBG.getWidth() * 0.375f, tmpHeight * 0.42f);
        Rect bounds6 = new Rect();
        mPaint.setTextSize(mRectF6.height());
        mPaint.setStyle(Paint.Style.FILL);
        String minMax;
        if (DUMMY) {
            minMax = "MinN/A\u00B0/MaxN/A\u00B0";
        } else {
            // Min and max come from the first item of the five-day list, and both data sources are
            // read twice.
            minMax = "Min" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMin() + "\u00B0/Max" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMax() + "\u00B0";
        }
        mPaint.getTextBounds(minMax, 0, minMax.length(), bounds6);
        canvas.drawText(minMax, mRectF6.centerX() - bounds6.width() / 2, mRectF6.centerY() + bounds6.height() / 2, mPaint);
        RectF mRectF7 = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.44f, bmpBG.getWidth() * 0.375f, tmpHeight * 0.51f);
        Rect bounds7 = new Rect();
        mPaint.setTextSize(mRectF7.height());
        mPaint.setStyle(Paint.Style.FILL);
        String uvIndex;
        if (DUMMY) {
            uvIndex = "UV Index N/A";
        } else {
            uvIndex = "UV " + MyWeatherHelper.getMyWeatherHelper().GetUvi().getValueFormatted();
        }
        mPaint.getTextBounds(uvIndex, 0, uvIndex.length(), bounds7);
        canvas.drawText(uvIndex, mRectF7.centerX() - bounds7.width() / 2, mRectF7.centerY() + bounds7.height() / 2, mPaint);

        // tint icons with the widget text color
        Paint colorPaint = new Paint();
        // SRC_IN keeps each icon's alpha shape but fills it with the text colour of the chosen
        // background, so icons match the text on every background.
        ColorFilter colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, context.getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())), PorterDuff.Mode.SRC_IN);
        colorPaint.setColorFilter(colorFilter);

        // SUNRISE image
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sunrise);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Icons go left to right at offsetX + n*imageWidth, n from 0 to 4, all at offsetY.
        canvas.drawBitmap(tmpBmp, offsetX, offsetY, colorPaint);
        // sunrise
        RectF mRectF8 = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.21f, tmpHeight * 0.77f);
        Rect bounds8 = new Rect();
        mPaint.setTextSize(mRectF8.height());
        mPaint.setStyle(Paint.Style.FILL);
        String sunrise = "Sunrise";
        mPaint.getTextBounds(sunrise, 0, sunrise.length(), bounds8);
        canvas.drawText(sunrise, mRectF8.centerX() - bounds8.width() / 2, mRectF8.centerY() + bounds8.height() / 2, mPaint);
        // sunrise figures
        RectF mRectF9 = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.21f, tmpHeight * 0.87f);
        Rect bounds9 = new Rect();
        mPaint.setTextSize(mRectF9.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        String sunriseFiguers;
        if (DUMMY) {
            sunriseFiguers = "N/A";
        } else {
            sunriseFiguers = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunriseFormatted();
        }
        mPaint.getTextBounds(sunriseFiguers, 0, sunriseFiguers.length(), bounds9);
        canvas.drawText(sunriseFiguers, mRectF9.centerX() - bounds9.width() / 2, mRectF9.centerY() + bounds9.height() / 2, mPaint);

        // HUMIDITY image
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_humidity);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        canvas.drawBitmap(tmpBmp, offsetX + imageWidth, offsetY, colorPaint);
        // humidity
        RectF mRectF10 = new RectF(bmpBG.getWidth() * 0.21f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.4f, tmpHeight * 0.77f);
        Rect bounds10 = new Rect();
        mPaint.setTextSize(mRectF10.height());
        mPaint.setStyle(Paint.Style.FILL);
        String humidity = "Humidity";
        mPaint.getTextBounds(humidity, 0, humidity.length(), bounds10);
        canvas.drawText(humidity, mRectF10.centerX() - bounds10.width() / 2, mRectF10.centerY() + bounds10.height() / 2, mPaint);
        // humidity figures
        RectF mRectF11 = new RectF(bmpBG.getWidth() * 0.21f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.4f, tmpHeight * 0.87f);
        Rect bounds11 = new Rect();
        mPaint.setTextSize(mRectF11.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        String humidityFiguers;
        if (DUMMY) {
            humidityFiguers = "N/A";
        } else {
            humidityFiguers = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getHumidityFormatted();
        }
        mPaint.getTextBounds(humidityFiguers, 0, humidityFiguers.length(), bounds11);
        canvas.drawText(humidityFiguers, mRectF11.centerX() - bounds11.width() / 2, mRectF11.centerY() + bounds11.height() / 2, mPaint);

        // WIND image
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_wind);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // The wind slot has an icon but no text label; only its speed is drawn, in the 0.4 to 0.6
        // column.
        canvas.drawBitmap(tmpBmp, offsetX + 2 * imageWidth, offsetY, colorPaint);
        // WIND ARROW image
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_wind_arrow);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        if (DUMMY) {
            // Without data the arrow is drawn unrotated over the wind icon.
            canvas.drawBitmap(tmpBmp, offsetX + 2 * imageWidth, offsetY, colorPaint);
        } else {
            // rotate the arrow around its center by the wind direction
            Matrix matrix = new Matrix();
            // Moves the arrow centre to the origin so the rotation turns it in place; e.g. a 207
            // px arrow shifts by -103 on each axis, since integer division truncates.
            matrix.postTranslate(-tmpBmp.getWidth() / 2, -tmpBmp.getHeight() / 2);
            // The wind direction string must parse as a float in degrees, or parseFloat throws and
            // the update stops before the widget is refreshed. Positive angles turn clockwise on
            // the Android canvas.
            matrix.postRotate(Float.parseFloat(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getDeg()));
            // Moves the rotated arrow onto the centre of the third slot, e.g. 21 + 414 + 103 = 538
            // and 253 + 103 = 356 on a 1080 px screen.
            matrix.postTranslate(offsetX + 2 * imageWidth + tmpBmp.getWidth() / 2, +offsetY + tmpBmp.getHeight() / 2);
            canvas.drawBitmap(tmpBmp, matrix, colorPaint);
        }

        // wind figures
        RectF mRectF12 = new RectF(bmpBG.getWidth() * 0.4f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.6f, tmpHeight * 0.87f);
        Rect bounds12 = new Rect();
        mPaint.setTextSize(mRectF12.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        String windFiguers;
        if (DUMMY) {
            windFiguers = "N/A";
        } else {
            // All spaces are removed from the speed text, making it narrower in its column; the
            // pressure value below does the same.
            windFiguers = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getSpeedFormatted(context).replace(" ", "");
        }
        mPaint.getTextBounds(windFiguers, 0, windFiguers.length(), bounds12);
        canvas.drawText(windFiguers, mRectF12.centerX() - bounds12.width() / 2, mRectF12.centerY() + bounds12.height() / 2, mPaint);

        // PRESSURE image
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_pressure);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        canvas.drawBitmap(tmpBmp, offsetX + 3 * imageWidth, offsetY, colorPaint);
        // pressure
        RectF mRectF13 = new RectF(bmpBG.getWidth() * 0.6f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.78f, tmpHeight * 0.77f);
        Rect bounds13 = new Rect();
        mPaint.setTextSize(mRectF13.height());
        mPaint.setStyle(Paint.Style.FILL);
        String pressure = "Pressure";
        mPaint.getTextBounds(pressure, 0, pressure.length(), bounds13);
        canvas.drawText(pressure, mRectF13.centerX() - bounds13.width() / 2, mRectF13.centerY() + bounds13.height() / 2, mPaint);
        RectF mRectF14 = new RectF(bmpBG.getWidth() * 0.6f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.78f, tmpHeight * 0.87f);
        Rect bounds14 = new Rect();
        // Pressure values use 0.8 of the band height, smaller than the 0.9 used by the other
        // figures, giving longer values more room.
        mPaint.setTextSize(mRectF14.height() * 0.8f);
        mPaint.setStyle(Paint.Style.FILL);
        String pressureFig;
        if (DUMMY) {
            pressureFig = "N/A";
        } else {
            pressureFig = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getPressureFormatted(context).replace(" ", "");
        }
        mPaint.getTextBounds(pressureFig, 0, pressureFig.length(), bounds14);
        canvas.drawText(pressureFig, mRectF14.centerX() - bounds14.width() / 2, mRectF14.centerY() + bounds14.height() / 2, mPaint);

        // SUNSET image
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sunset);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        canvas.drawBitmap(tmpBmp, offsetX + 4 * imageWidth, offsetY, colorPaint);
        // sunset
        RectF mRectF15 = new RectF(bmpBG.getWidth() * 0.78f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.77f);
        Rect bounds15 = new Rect();
        mPaint.setTextSize(mRectF15.height());
        mPaint.setStyle(Paint.Style.FILL);
        String sunset = "Sunset";
        mPaint.getTextBounds(sunset, 0, sunset.length(), bounds15);
        canvas.drawText(sunset, mRectF15.centerX() - bounds15.width() / 2, mRectF15.centerY() + bounds15.height() / 2, mPaint);
        // sunset figures
        RectF mRectF16 = new RectF(bmpBG.getWidth() * 0.78f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.87f);
        Rect bounds16 = new Rect();
        mPaint.setTextSize(mRectF16.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        String sunsetFig;
        if (DUMMY) {
            sunsetFig = "N/A";
        } else {
            sunsetFig = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunsetFormatted();
        }
        mPaint.getTextBounds(sunsetFig, 0, sunsetFig.length(), bounds16);
        canvas.drawText(sunsetFig, mRectF16.centerX() - bounds16.width() / 2, mRectF16.centerY() + bounds16.height() / 2, mPaint);

        // RECYCLE
        if (bmpBG != null) {
            // The background has already been painted into rez, so it is freed here. tmpBmp at
            // this point holds only the last decoded icon, the sunset image.
            bmpBG.recycle();
        }
        if (tmpBmp != null) {
            tmpBmp.recycle();
        }

        // UPDATE WIDGET
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget4x2);
        // The whole widget is one image view showing the composed bitmap.
        views.setImageViewBitmap(R.id.imgBackground, rez);

        // OPEN MainActivity ON CLICK
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("OPEN_FROM_WIDGET", true);
        // CLEAR_TOP with NEW_TASK brings up MainActivity from outside an activity context and
        // clears activities stacked above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sets the data to the intent's own URI form, which carries the extra and flags. Intent
        // matching for PendingIntent compares data but not extras, so this gives the intent a
        // distinct identity.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent instead of
        // keeping the old ones.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imgBackground, pendIntent);

        // Publishes the views for this widget id only; other instances are drawn by their own
        // calls.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // RECYCLE
        if (rez != null) {
            // The composed bitmap is freed only after updateAppWidget has received the views.
            rez.recycle();
        }
    }
}
