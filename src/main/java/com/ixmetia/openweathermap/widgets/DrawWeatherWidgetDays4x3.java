/*
 * Renders a 4x3 weather widget as one bitmap and hands it to the home-screen widget host.
 * updateAppWidget decodes a background picked by the SELECTED_BG preference and scales it to
 * screen width with a 4:3 height. It then paints current conditions, a row of detail icons with
 * values, and a five-day strip onto a new ARGB canvas. One shared Paint has its size, style,
 * typeface and shadow changed section by section, so the order of the sections decides how each
 * one looks. Data comes from the MyWeatherHelper singleton unless DUMMY is true, in which case
 * "N/A" text and a fixed icon are drawn instead. The finished bitmap goes into a RemoteViews image
 * whose click opens MainActivity.
 */
package com.ixmetia.openweathermap.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * Holds a single static drawing routine; all working state lives in locals of one call, so calls
 * share nothing but preferences and the helper's data.
 */
public class DrawWeatherWidgetDays4x3 {
    /**
     * When DUMMY is true no weather data is read, so the widget can be drawn before any data has
     * loaded; the clock time, today's weekday and the fixed labels still come from the device.
     * When DUMMY is false, the current weather, UV value and at least four five-day items must be
     * available, because items 0 to 3 are read with no size check; only a fifth item is optional.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean DUMMY) {
        Log.e("WIDGET", "Drawing WeatherWidgetDays4x3");
        // The full display width in pixels drives every size below, so the widget is laid out as
        // if it spans the whole screen width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // Three keys are read from this store: SELECTED_BG picks the theme, BG_OPACITY the
        // background alpha and TEMPERATURE_VALUE the unit sign.
        SharedPreferences prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);

        Bitmap bmp, tmpBmp;
        int selectedBg = prefs.getInt("SELECTED_BG", 0);
        // Resources are looked up by name with selectedBg as the suffix, so each theme index needs
        // both a widget_days4x3_N drawable and a txt_widget_color_N color; getIdentifier returns 0
        // when a name is not found.
        int resID = context.getResources().getIdentifier("widget_days4x3_" + selectedBg, "drawable", context.getPackageName());
        // Decoded with a square sampling target, then stretched to full width by three quarters of
        // it; with integer math a 1080 px wide screen gives a 1080x810 canvas.
        Bitmap bmpBG = ImageHelper.decodeSampledBitmapFromResource(context.getResources(), resID, displayMetrics.widthPixels, displayMetrics.widthPixels);
        bmpBG = Bitmap.createScaledBitmap(bmpBG, displayMetrics.widthPixels, displayMetrics.widthPixels * 3 / 4, true);

        // The large current-weather icon is either a fixed clear-sky frame or the drawable named
        // by the first current weather entry.
        if (DUMMY) {
            tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            tmpBmp = BitmapFactory.decodeResource(context.getResources(), 
                context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).GetWidgetIcon(),"drawable", context.getPackageName()));
        }

        // The main icon is a square a quarter of the canvas width, e.g. 270x270 for 1080 px; it is
        // drawn at 37.5% across on the top edge.
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, bmpBG.getWidth() / 4, bmpBG.getWidth() / 4, true);
        RectF mRectF;
        Rect bounds;
        String text;

        //definitions for WEATHER PART
        int tmpHeight = displayMetrics.widthPixels / 2;
        // tmpHeight (half the screen width, e.g. 540) is the unit for every upper-section
        // rectangle below; tmpHeightDays (a quarter, e.g. 270) sizes the day icons, which come out
        // at 0.64 of it.
        int tmpHeightDays = displayMetrics.widthPixels / 4;
        // The day icons start at two thirds of the canvas height, e.g. (int)(810 * 0.66) = 534.
        int daysIconStartY = (int) (bmpBG.getHeight() * 0.66f);
        // The five detail icons are 19.2% of the width each and sit side by side from offsetX, so
        // the row covers 0.02 + 5 * 0.192 = 0.98 of the width; their text columns below follow the
        // same bands.
        int imageWidth = (int) (bmpBG.getWidth() * 0.192);
        // Top of the detail icon row, e.g. (int)(540 * 0.47) = 253.
        int offsetY = (int) (tmpHeight * 0.47);
        int offsetX = (int) (bmpBG.getWidth() * 0.02);

        //draw TEMPERATURE
        mRectF = new RectF(bmpBG.getWidth() * 0.08f, tmpHeight * 0.06f, bmpBG.getWidth() * 0.3f, tmpHeight * 0.29f);
        // A fresh Rect is made for each section and filled by getTextBounds, so no measurement
        // carries over from one piece of text to the next.
        bounds = new Rect();
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Text color follows the theme, so every label contrasts with the chosen background.
        mPaint.setColor(ContextCompat.getColor(context, context.getResources().
                getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())));
        // The text size starts equal to the rectangle height, e.g. 0.23 * 540 = 124.2 px for the
        // temperature.
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // A heavy drop shadow is used only for the big temperature; it is softened at 116 and
        // cleared at 148.
        mPaint.setShadowLayer(6f, 0f, 10f, Color.BLACK);
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name)));

        // The output bitmap matches the background size; everything is drawn onto it and it alone
        // is sent to the widget.
        bmp = Bitmap.createBitmap(bmpBG.getWidth(), bmpBG.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paintAlpha = new Paint();
        paintAlpha.setAntiAlias(true);
        // BG_OPACITY runs from 0 to 1 and becomes a 0 to 255 alpha, e.g. 0.5 gives (int)127.5 =
        // 127. Only the background uses this paint; icons and text are drawn fully opaque.
        paintAlpha.setAlpha((int)(prefs.getFloat("BG_OPACITY", 1.0f) * 255.0f));
        Canvas canvas = new Canvas(bmp);
        // The background must be drawn first so that the icon and all text land on top of it.
        canvas.drawBitmap(bmpBG, 0, 0, paintAlpha);
        canvas.drawBitmap(tmpBmp, (float) (bmpBG.getWidth() * 0.375), 0, null);

        // The temperature is drawn in a bold version of the app font; the plain font is restored
        // at 115 for the rest.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name));
        Typeface myCustomTypeface = Typeface.create(tf, Typeface.BOLD);
        mPaint.setTypeface(myCustomTypeface);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context));
        }

        // The number is measured at full size before the unit sign is drawn, because the sign's x
        // depends on half of the number's width.
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        if (!DUMMY) {
            // The unit sign is drawn at half size, starting right of the number's centre and with
            // its baseline on the rectangle's centre, so it sits raised like a superscript.
            // TEMPERATURE_VALUE 0 picks the Celsius sign and any other value the Fahrenheit one.
            // The size is doubled back at 110 so the number itself draws at full size; in DUMMY
            // mode no sign is drawn.
            mPaint.setTextSize(mPaint.getTextSize() / 2);

            if (prefs.getInt("TEMPERATURE_VALUE", 0) == 0)
                canvas.drawText(" \u2103", mRectF.centerX() + bounds.width()/2, mRectF.centerY(), mPaint);
            else
                canvas.drawText(" \u2109", mRectF.centerX() + bounds.width()/2, mRectF.centerY(), mPaint);

            mPaint.setTextSize(mPaint.getTextSize() * 2);
        }

        // The centring pattern used throughout: x = centerX - width/2 and baseline = centerY +
        // height/2 put the measured text box in the middle of the rectangle; the halves use
        // integer division.
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name)));
        // From here on, text gets a lighter shadow than the temperature.
        mPaint.setShadowLayer(2f, 0f, 5f, Color.BLACK);

        //draw TOWN NAME
        mRectF = new RectF(bmpBG.getWidth() * 0.6f, 0, bmpBG.getWidth() * 0.97f, tmpHeight * 0.07f);
        // The town name and the date are right-aligned to a shared edge instead of being centred.
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.8f);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getNameAndCountryFormated();
        }

        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // x = 0.96 * width - text width, so a longer name grows to the left; e.g. a 300 px name on
        // a 1080 px canvas starts at 736.8.
        canvas.drawText(text, (float)(bmpBG.getWidth() * 0.96 - bounds.width()), mRectF.centerY() + bounds.height()/2, mPaint);

        //draw DATE
        mRectF = new RectF(bmpBG.getWidth() * 0.6f, tmpHeight * 0.07f, bmpBG.getWidth() * 0.97f, tmpHeight * 0.14f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.8f);
        // Stroke is dropped from here on, so smaller text is filled only and does not thicken.
        mPaint.setStyle(Paint.Style.FILL);
        // Gives the full weekday, the month name and a two-digit day in the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, MMMM, dd", Locale.getDefault());

        if (DUMMY) {
            text = "N/A";
        } else {
            Calendar calendar = Calendar.getInstance();
            text = simpleDateFormat.format(calendar.getTime());
        }

        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, (float)(bmpBG.getWidth() * 0.96 - bounds.width()), mRectF.centerY() + bounds.height()/2, mPaint);
        // The shadow is cleared here; it stays off for the middle sections and returns only for
        // the first day column at 387.
        mPaint.setShadowLayer(0f, 0f, 0f, 0);

        //draw TIME
        mRectF = new RectF(bmpBG.getWidth() * 0.69f, tmpHeight * 0.16f, bmpBG.getWidth() * 0.92f, tmpHeight * 0.34f);
        // The clock time is drawn even in DUMMY mode, since it needs no weather data.
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // This Calendar variable is declared here and reused later for the first day's weekday.
        Calendar calendar = Calendar.getInstance();

        text = simpleDateFormat.format(calendar.getTime());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        //draw WEATHER MAIN
        mRectF = new RectF(bmpBG.getWidth() * 0.625f, tmpHeight * 0.35f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.42f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "N/A";
        } else {
            // Only the first entry of the current weather list feeds the main condition text and
            // the description.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain();
        }

        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        //draw WEATHER DESCRIPTION
        mRectF = new RectF(bmpBG.getWidth() * 0.625f, tmpHeight * 0.44f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.51f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getDescription();
        }

        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        //draw MIN/MAX TEMPERATURE
        mRectF = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.35f, bmpBG.getWidth() * 0.375f, tmpHeight * 0.42f);
        // Today's range comes from the first five-day item and not from the current-weather
        // object, with Min and Max prefixes and degree signs.
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "MinN/A\u00b0/MaxN/A\u00b0";
        } else {
            text = "Min" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMin()  + "\u00b0" + "/" +
                   "Max" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMax()  + "\u00b0";
        }

        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        //draw UV INDEX
        mRectF = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.44f, bmpBG.getWidth() * 0.375f, tmpHeight * 0.51f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "UV Index N/A";
        } else {
            // The UV value is prefixed with "UV"; the DUMMY text uses the longer "UV Index"
            // wording.
            text = "UV " + MyWeatherHelper.getMyWeatherHelper().GetUvi().getValueFormatted();
        }

        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        //draw WEATHER section ICONS
        Paint colorPaint = new Paint();
        // SRC_IN keeps each icon's alpha shape but replaces its colors with the theme text color,
        // so the monochrome icons match the labels.
        ColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(context, context.getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())),
                            PorterDuff.Mode.SRC_IN);
        colorPaint.setColorFilter(filter);

        // Detail icons go in column order: sunrise 0, humidity 1, wind 2, pressure 3, sunset 4.
        // Each is placed at offsetX plus its index times imageWidth.
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sunrise);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        canvas.drawBitmap(tmpBmp, offsetX, offsetY, colorPaint);

        //draw SUNRISE TEXT
        mRectF = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.21f, tmpHeight * 0.77f);
        // The label and value rows sit at 0.70 to 0.77 and 0.77 to 0.87 of tmpHeight; for 540 that
        // is 378 to 416 and 416 to 470 px.
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        // The fixed labels are English literals and are drawn in both modes.
        text = "Sunrise";
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        //draw SUNRISE TIME
        mRectF = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.21f, tmpHeight * 0.87f);
        bounds = new Rect();
        // Value rows use 90% of their taller rectangle, so values are larger than the labels above
        // them.
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "N/A";
        } else {
            // Sunrise and sunset times come preformatted from the current weather's sys data.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunriseFormatted();
        }

        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_humidity);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Column 1: x = offsetX + imageWidth.
        canvas.drawBitmap(tmpBmp, offsetX + imageWidth, offsetY, colorPaint);

        //draw HUMIDITY TEXT
        mRectF = new RectF(bmpBG.getWidth() * 0.21f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.4f, tmpHeight * 0.77f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = "Humidity";
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        //draw HUMIDITY VALUE
        mRectF = new RectF(bmpBG.getWidth() * 0.21f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.4f, tmpHeight * 0.87f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "N/A";
        } else {
            // Humidity is shown as the helper formats it, centred under column 1.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getHumidityFormatted();
        }

        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_wind);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // The wind column has an icon and a separate arrow layer, and no text label.
        canvas.drawBitmap(tmpBmp, 2*imageWidth + offsetX, offsetY, colorPaint);

        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_wind_arrow);
        // The arrow is scaled to the same square as the wind icon so the two overlap exactly when
        // no rotation is applied.
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        //if dummy, no need for rotation
        if (DUMMY) {
            canvas.drawBitmap(tmpBmp, 2*imageWidth + offsetX, offsetY, colorPaint);
        } else {
            // The matrix moves the arrow's centre to the origin, rotates it by the wind degree and
            // then moves it to column 2. This makes it turn about its own centre; without the
            // first step it would swing about its top-left corner. Float.parseFloat throws
            // NumberFormatException if the degree text is not numeric.
            Matrix matrix = new Matrix();
            matrix.postTranslate(-tmpBmp.getWidth()/2, -tmpBmp.getHeight()/2);
            matrix.postRotate(Float.parseFloat(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getDeg()));
            matrix.postTranslate(2*imageWidth + offsetX + tmpBmp.getWidth()/2, tmpBmp.getHeight()/2 + offsetY);
            canvas.drawBitmap(tmpBmp, matrix, colorPaint);
        }

        //draw WIND TEXT
        mRectF = new RectF(bmpBG.getWidth() * 0.4f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.6f, tmpHeight * 0.87f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "N/A";
        } else {
            // Spaces are removed from wind speed and pressure so the unit fits the narrow column.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getSpeedFormatted(context).replace(" ", "");
        }

        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_pressure);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Column 3: x = 3 * imageWidth + offsetX.
        canvas.drawBitmap(tmpBmp, 3*imageWidth + offsetX, offsetY, colorPaint);

        //draw PRESSURE TEXT
        mRectF = new RectF(bmpBG.getWidth() * 0.6f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.78f, tmpHeight * 0.77f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = "Pressure";
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        //draw PRESSURE VALUE
        mRectF = new RectF(bmpBG.getWidth() * 0.6f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.78f, tmpHeight * 0.87f);
        bounds = new Rect();
        // The pressure value uses 80% of the rectangle height instead of 90%, since pressure
        // strings are usually longer.
        mPaint.setTextSize(mRectF.height() * 0.8f);
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getPressureFormatted(context).replace(" ", "");
        }

        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sunset);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Column 4, the last one, ends at about 98% of the width.
        canvas.drawBitmap(tmpBmp, 4*imageWidth + offsetX, offsetY, colorPaint);

        //draw SUNSET TEXT
        mRectF = new RectF(bmpBG.getWidth() * 0.78f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.77f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = "Sunset";
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        //draw SUNSET TIME
        mRectF = new RectF(bmpBG.getWidth() * 0.78f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.87f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "N/A";
        } else {
            // With this value the detail row is complete and the five-day strip begins.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunsetFormatted();
        }

        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.centerY() + bounds.height()/2, mPaint);

        //draw DAY WEATHER
        Bitmap weatherIcon;

        //DAY 1
        if (DUMMY) {
            // Forecast icons use the same clear-sky frame as the main icon in DUMMY mode.
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).GetWidgetIcon(),"drawable", context.getPackageName()));
        }

        // Each day icon is square, e.g. (int)(270 * 0.64f) = 172 px.
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.64f), (int)(tmpHeightDays * 0.64f), true);

        // The day columns start at 0.036, 0.228, 0.42, 0.612 and 0.804 of the width, a step of
        // 0.192 that matches imageWidth.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.036), daysIconStartY, null);
        // Only the first day column gets a shadow; it is cleared at 434 after today's texts are
        // drawn.
        mPaint.setShadowLayer(5f, 0f, 5f, Color.BLACK);

        // The first day's name is today's abbreviated weekday from the device clock, not from a
        // forecast item, so it shows in DUMMY mode as well.
        simpleDateFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        calendar = Calendar.getInstance();
        text = simpleDateFormat.format(calendar.getTime());

        // The name rectangle runs from 57% of the height to the icon top, and the baseline is at
        // its bottom, so the name sits right above the icon. Days 2 to 5 start at 60%, which gives
        // shorter rectangles and smaller names; for an 810 px height that is about 72 px against
        // 48 px.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.02), 0.57f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.05) + weatherIcon.getWidth(), daysIconStartY);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);

        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            // The first day shows the current temperature instead of a min/max pair.
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context));
        }

        // This text rectangle spans from the icon bottom to 97% of the height; days 2 to 5 stop at
        // 93%, so their text is smaller.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.02), weatherIcon.getHeight() + daysIconStartY, (float) (bmpBG.getWidth() * 0.035) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.97f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);

        // The baseline is top plus the text height, so the text hangs just below the icon.
        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.top + bounds.height(), mPaint);

        //draw degree symbol for real data
        if (!DUMMY) {
            // The unit sign here is 45% of the rectangle height, placed 0.6 text widths right of
            // centre and half a text height below the top, next to the number's upper part.
            mPaint.setTextSize(mRectF.height() * 0.45f);

            if (prefs.getInt("TEMPERATURE_VALUE", 0) == 0)
                canvas.drawText(" \u2103", mRectF.centerX() + bounds.width() * 0.6f, mRectF.top + bounds.height() * 0.5f, mPaint);
            else
                canvas.drawText(" \u2109", mRectF.centerX() + bounds.width() * 0.6f, mRectF.top + bounds.height() * 0.5f, mPaint);
        }

        //DAY 2
        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).GetWidgetIcon(),"drawable", context.getPackageName()));
        }

        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.64f), (int)(tmpHeightDays * 0.64f), true);

        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.228), daysIconStartY, null);
        mPaint.setShadowLayer(0f, 0f, 0f, 0);

        if (DUMMY) {
            text = "N/A";
        } else {
            // The first three characters of the formatted day name serve as an abbreviation; a
            // name shorter than three characters would throw StringIndexOutOfBoundsException.
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getDayNameFormatted().substring(0, 3);
        }

        mRectF = new RectF((float) (bmpBG.getWidth() * 0.228), 0.6f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.228) + weatherIcon.getWidth(), daysIconStartY);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);

        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            // Days 2 to 5 show min and max with degree signs and no unit letter.
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getTemperatureMin() + "\u00b0" +
                   "/" +
                   MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getTemperatureMax()  + "\u00b0";
        }

        mRectF = new RectF((float) (bmpBG.getWidth() * 0.228), weatherIcon.getHeight() + daysIconStartY, (float) (bmpBG.getWidth() * 0.228) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.93f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);

        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.top + bounds.height(), mPaint);

        //DAY 3
        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).GetWidgetIcon(),"drawable", context.getPackageName()));
        }

        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.64f), (int)(tmpHeightDays * 0.64f), true);

        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.42), daysIconStartY, null);

        if (DUMMY) {
            text = "N/A";
        } else {
            // Day 3 follows the same layout as day 2, shifted one 0.192 column to the right.
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getDayNameFormatted().substring(0, 3);
        }

        mRectF = new RectF((float) (bmpBG.getWidth() * 0.42), 0.6f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.42) + weatherIcon.getWidth(), daysIconStartY);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);

        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getTemperatureMin() + "\u00b0" +
                   "/" +
                   MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getTemperatureMax()  + "\u00b0";
        }

        mRectF = new RectF((float) (bmpBG.getWidth() * 0.42), weatherIcon.getHeight() + daysIconStartY, (float) (bmpBG.getWidth() * 0.42) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.93f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);

        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.top + bounds.height(), mPaint);

        //DAY 4
        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).GetWidgetIcon(),"drawable", context.getPackageName()));
        }

        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.64f), (int)(tmpHeightDays * 0.64f), true);

        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.612), daysIconStartY, null);

        if (DUMMY) {
            text = "N/A";
        } else {
            // Day 4 reads item 3, the last one read without a size check.
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getDayNameFormatted().substring(0, 3);
        }

        mRectF = new RectF((float) (bmpBG.getWidth() * 0.612), 0.6f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.612) + weatherIcon.getWidth(), daysIconStartY);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);

        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getTemperatureMin() + "\u00b0" +
                   "/" +
                   MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getTemperatureMax()  + "\u00b0";
        }

        mRectF = new RectF((float) (bmpBG.getWidth() * 0.612), weatherIcon.getHeight() + daysIconStartY, (float) (bmpBG.getWidth() * 0.612) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.93f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);

        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.top + bounds.height(), mPaint);

        //DAY 5
        if (!DUMMY && MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() > 4) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).GetWidgetIcon(),"drawable", context.getPackageName()));
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        }

        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.64f), (int)(tmpHeightDays * 0.64f), true);

        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.804), daysIconStartY, null);

        // The same size check is repeated for the name and the temperatures, so all three parts of
        // the column agree.
        if (!DUMMY && MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() > 4) {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getDayNameFormatted().substring(0, 3);
        } else {
            text = "N/A";
        }

        mRectF = new RectF((float) (bmpBG.getWidth() * 0.804), 0.6f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.804) + weatherIcon.getWidth(), daysIconStartY);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);

        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.bottom, mPaint);

        if (!DUMMY && MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() > 4) {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getTemperatureMin() + "\u00b0" +
                   "/" +
                   MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getTemperatureMax()  + "\u00b0";
        } else {
            text = "N/A";
        }

        mRectF = new RectF((float) (bmpBG.getWidth() * 0.804), weatherIcon.getHeight() + daysIconStartY, (float) (bmpBG.getWidth() * 0.804) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.93f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);

        canvas.drawText(text, mRectF.centerX() - bounds.width()/2, mRectF.top + bounds.height(), mPaint);

        // Source bitmaps are released once everything is drawn; the reused locals hold only their
        // last decoded images at this point.
        if (bmpBG != null)
            bmpBG.recycle();

        if (weatherIcon != null)
            weatherIcon.recycle();

        if (tmpBmp != null)
            tmpBmp.recycle();

        // The layout must contain an imgBackground view, since the whole widget is that single
        // image.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_days4x3);

        views.setImageViewBitmap(R.id.imgBackground, bmp);

        // Clicking opens MainActivity with OPEN_FROM_WIDGET set, in a new task and with activities
        // above it cleared.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("OPEN_FROM_WIDGET", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Setting the data to the intent's own URI form makes the data reflect its extras, which
        // PendingIntent matching otherwise ignores.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused
        // with its extras replaced.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imgBackground, pendIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // bmp is recycled only after updateAppWidget, because the RemoteViews refers to it until
        // the update has been sent.
        if (bmp != null) {
            bmp.recycle();
        }
    }
}
