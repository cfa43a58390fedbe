/*
 * Renders a 4:3 weather widget as a single bitmap and pushes it to the home screen through
 * RemoteViews. The one static method takes every size and position from the display width. It
 * draws a background at the user-set opacity, then layers current conditions, a row of five
 * attribute slots and an eight-slot forecast strip on top. All text goes through one reused Paint
 * whose size, style, typeface and shadow change from block to block, so the order of those changes
 * decides how each block looks. Values come from the MyWeatherHelper singleton unless DUMMY is
 * true; in that case placeholder text and a fixed icon are drawn and the helper is never called.
 * The finished bitmap becomes the image of the layout's background view, and tapping it opens
 * MainActivity.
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
import com.ixmetia.openweathermap.helper.WeatherAdapterItem;
import com.ixmetia.openweathermap.weather.List;
import com.ixmetia.openweathermap.weather.Weather;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds no fields and no state; each call builds a fresh bitmap from scratch, so calls for
 * different widget ids do not affect each other.
 */
public class DrawWeatherWidgetHours4x3 {

    /**
     * Redraws the widget with the given id. When DUMMY is false, the helper must already hold
     * current weather with at least one weather entry, a forecast whose list has at least eight
     * entries (indices 0 to 7), each with a weather entry, a non-empty adapter-item list and a UV
     * value; otherwise the get(...) calls throw before anything reaches the widget.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean DUMMY) {

        Log.e("WIDGET", "Drawing WeatherWidgetHours4x3");
        // Only widthPixels is used from these metrics; every width, height, offset and text size
        // below is a fraction of it, so the layout scales with the screen.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // SELECTED_BG is an index that picks both the background drawable "widget_hours4x3_N" and
        // the text colour "txt_widget_color_N", so each index used needs both resources.
        int selectedBg = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("SELECTED_BG", 0);
        // The display width is passed as both target dimensions for decoding; the next step then
        // forces the exact final size whatever size comes back.
        Bitmap bmpBG = ImageHelper.decodeSampledBitmapFromResource(context.getResources(), context.getResources().getIdentifier("widget_hours4x3_" + selectedBg, "drawable", context.getPackageName()), metrics.widthPixels, metrics.widthPixels);
        // Forces a 4:3 canvas: at 1080 px width the background becomes 1080 x 810, and bmpBG's
        // width and height are the reference sizes from here on.
        bmpBG = Bitmap.createScaledBitmap(bmpBG, metrics.widthPixels, metrics.widthPixels * 3 / 4, true);

        // The upper blocks position their text by fractions of this half-width value rather than
        // the canvas height: at 1080 px it is 540, so tmpHeight * 0.87 lands at 469.8, about 58%
        // down the 810 px canvas.
        int tmpHeight = metrics.widthPixels / 2;
        // Base for the forecast icon size: 270 at 1080 px, giving icons of (int)(270 * 0.464) =
        // 125 px.
        int tmpHeightDays = metrics.widthPixels / 4;


        // Top edge of the forecast icons, 70% down the canvas: (int)(810 * 0.7) = 567 at 1080 px.
        // The forecast time labels end here and the forecast temperatures start just below the
        // icons.
        int daysIconStartY_Hours = (int) (bmpBG.getHeight() * 0.7f);

        Bitmap tmpBmp, weatherIcon;
        // The current-conditions icon is found by drawable name at runtime from the first weather
        // entry; in DUMMY mode a fixed clear-sky drawable stands in.
        if (DUMMY)
            tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            tmpBmp = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        // Scaled to a quarter of the canvas width (270 x 270 at 1080 px). Drawn at x = 0.375 *
        // width, it then spans 405 to 675, which centres it horizontally on 540.
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, bmpBG.getWidth() / 4, bmpBG.getWidth() / 4, true);

        // Bottom row of weather attributes
        final int imageWidth = (int) (bmpBG.getWidth() * 0.192);
        // Vertical start of the attribute icons: (int)(540 * 0.47) = 253 at 1080 px, so each icon
        // spans 253 to 460.
        final int offsetY = (int) (tmpHeight * 0.47);
        // Left margin of the attribute row: (int)(21.6) = 21. Slot k starts at offsetX + k *
        // imageWidth, giving 21, 228, 435, 642 and 849; the fifth ends at 1056, inside the 1080 px
        // canvas.
        final int offsetX = (int) (bmpBG.getWidth() * 0.02);

        // Box for the large current temperature: at 1080 px it runs x 86.4 to 324 and y 32.4 to
        // 156.6, with its centre at (205.2, 94.5).
        RectF mRectF = new RectF(bmpBG.getWidth() * 0.08f, tmpHeight * 0.06f, bmpBG.getWidth() * 0.3f, tmpHeight * 0.29f);
        Rect bounds = new Rect();
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Text colour comes from the colour resource paired with the chosen background index, so
        // text and icons match each background.
        mPaint.setColor(ContextCompat.getColor(context, context.getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())));
        // Text size equals the box height (124.2 px at 1080 px width). Each later block resets the
        // size before measuring, so a block can rely on this value only up to the next reset.
        mPaint.setTextSize(mRectF.height());
        // FILL_AND_STROKE thickens the glyphs; it stays in force for the temperature and the city
        // line and is switched to FILL before the date is drawn.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Heavy drop shadow (radius 6, offset 10 px down) for the large temperature only; it is
        // softened before the city line.
        mPaint.setShadowLayer(6.0f, 0, 10.0f, Color.BLACK);

        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name)));
        // Output canvas the same size as the background. ARGB_8888 keeps an alpha channel, so a
        // partly transparent background stays see-through on the home screen.
        Bitmap rez = Bitmap.createBitmap(bmpBG.getWidth(), bmpBG.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paintAlpha = new Paint();
        paintAlpha.setAntiAlias(true);
        // BG_OPACITY is a 0 to 1 float that defaults to fully opaque, scaled to a 0 to 255 alpha:
        // 0.5 gives (int)127.5 = 127.
        paintAlpha.setAlpha((int) (context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getFloat("BG_OPACITY", 1.0f) * 255.0f));

        Canvas canvas = new Canvas(rez);
        // The background is drawn first with the alpha paint; everything after is painted on top
        // at full opacity, because the other paints carry no alpha.
        canvas.drawBitmap(bmpBG, 0, 0, paintAlpha);

        // A null paint draws the icon unfiltered, so it keeps its own colours, unlike the tinted
        // attribute icons further down.
        canvas.drawBitmap(tmpBmp, (float) (bmpBG.getWidth() * 0.375), 0, null);

        Typeface plain = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name));
        // Bold is derived from the asset font, so only the temperature figure is bold; the plain
        // face is restored right after.
        Typeface bold = Typeface.create(plain, Typeface.BOLD);

        mPaint.setTypeface(bold);
        String text = (DUMMY == true) ? "N/A" : String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context));
        // Bounds are measured at full size before the unit sign shrinks the paint, so both the
        // number and the sign are placed by the full-size number's width.
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        if (!DUMMY) {
            // The unit sign is drawn at half size with its baseline on the box centre, above the
            // number's baseline, so it sits raised just past the number's right edge (centreX +
            // width/2). The size is then doubled back (124.2 → 62.1 → 124.2) so the number is
            // drawn full size.
            mPaint.setTextSize(mPaint.getTextSize() / 2.0f);
            // TEMPERATURE_VALUE 0 selects the Celsius sign and any other value the Fahrenheit
            // sign; the leading space in both strings separates the sign from the number.
            if (context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0)
                canvas.drawText(" ℃", mRectF.centerX() + bounds.width() / 2, mRectF.centerY(), mPaint);
            else
                canvas.drawText(" ℉", mRectF.centerX() + bounds.width() / 2, mRectF.centerY(), mPaint);
            mPaint.setTextSize(mPaint.getTextSize() * 2.0f);
        }
        // Centres the number: x starts half the measured width left of the box centre, and the
        // baseline sits half the measured height below the centre. Both halves use integer
        // division on the Rect's width and height.
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        // Switches back to the regular asset font for every block after the temperature.
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name)));

        // Lighter shadow (radius 2, offset 5 px) shared by the city and date lines.
        mPaint.setShadowLayer(2.0f, 0, 5.0f, Color.BLACK);
        // City and country
        RectF mRectF1 = new RectF(bmpBG.getWidth() * 0.6f, 0, bmpBG.getWidth() * 0.97f, tmpHeight * 0.07f);
        Rect bounds1 = new Rect();
        // The city line is 7% of tmpHeight tall (37.8 px at 1080 px), and its text is 80% of that,
        // about 30 px.
        mPaint.setTextSize(mRectF1.height() * 0.8f);
        text = (DUMMY == true) ? "N/A" : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getNameAndCountryFormated();
        mPaint.getTextBounds(text, 0, text.length(), bounds1);
        // Right-aligned: the text ends at 96% of the width, so at 1080 px it starts at 1036.8
        // minus the measured width. It is still drawn with FILL_AND_STROKE, because the style
        // changes only in the date block.
        canvas.drawText(text, (float) (bmpBG.getWidth() * 0.96 - bounds1.width()), mRectF1.centerY() + bounds1.height() / 2, mPaint);

        // date
        RectF mRectF2 = new RectF(bmpBG.getWidth() * 0.6f, tmpHeight * 0.07f, bmpBG.getWidth() * 0.97f, tmpHeight * 0.14f);
        Rect bounds2 = new Rect();
        mPaint.setTextSize(mRectF2.height() * 0.8f);
        // From here on text is filled only, which is thinner than the stroked city and temperature
        // text above.
        mPaint.setStyle(Paint.Style.FILL);
        // Full weekday and month names follow the device's default locale, so the text width, and
        // with it the right-aligned start, varies by language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, MMMM, dd", Locale.getDefault());
        text = (DUMMY == true) ? "N/A" : simpleDateFormat.format(Calendar.getInstance().getTime());
        mPaint.getTextBounds(text, 0, text.length(), bounds2);
        canvas.drawText(text, (float) (bmpBG.getWidth() * 0.96 - bounds2.width()), mRectF2.centerY() + bounds2.height() / 2, mPaint);

        // Clears the shadow for the clock and every block down to the first forecast column.
        mPaint.setShadowLayer(0, 0, 0, 0);
        // Hour and minute
        RectF mRectF3 = new RectF(bmpBG.getWidth() * 0.69f, tmpHeight * 0.16f, bmpBG.getWidth() * 0.92f, tmpHeight * 0.34f);
        Rect bounds3 = new Rect();
        mPaint.setTextSize(mRectF3.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The clock reads the device time even in DUMMY mode, so previews also show the current
        // hour and minute.
        text = simpleDateFormat1.format(Calendar.getInstance().getTime());
        mPaint.getTextBounds(text, 0, text.length(), bounds3);
        canvas.drawText(text, mRectF3.centerX() - bounds3.width() / 2, mRectF3.centerY() + bounds3.height() / 2, mPaint);

        // Weather
        RectF mRectF4 = new RectF(bmpBG.getWidth() * 0.625f, tmpHeight * 0.35f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.42f);
        Rect bounds4 = new Rect();
        mPaint.setTextSize(mRectF4.height());
        mPaint.setStyle(Paint.Style.FILL);
        // Condition text from the first weather entry of the current weather, centred in the right
        // column under the clock.
        text = (DUMMY == true) ? "N/A" : MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain();
        mPaint.getTextBounds(text, 0, text.length(), bounds4);
        canvas.drawText(text, mRectF4.centerX() - bounds4.width() / 2, mRectF4.centerY() + bounds4.height() / 2, mPaint);

        // Weather description
        RectF mRectF5 = new RectF(bmpBG.getWidth() * 0.625f, tmpHeight * 0.44f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.51f);
        Rect bounds5 = new Rect();
        mPaint.setTextSize(mRectF5.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = (DUMMY == true) ? "N/A" : MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getDescription();
        mPaint.getTextBounds(text, 0, text.length(), bounds5);
        canvas.drawText(text, mRectF5.centerX() - bounds5.width() / 2, mRectF5.centerY() + bounds5.height() / 2, mPaint);


        // Min and max temperature
        RectF mRectF6 = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.35f, bmpBG.getWidth() * 0.375f, tmpHeight * 0.42f);
        Rect bounds6 = new Rect();
        mPaint.setTextSize(mRectF6.height());
        mPaint.setStyle(Paint.Style.FILL);
        // Min and max come from the first adapter item of the forecast data, not from the current
        // weather. The placeholder keeps the same Min/Max layout with "N/A" in both places.
        text = (DUMMY == true) ? "Min" + "N/A" + "°/Max" + "N/A" + "°" : "Min" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMin() + "°/Max" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMax() + "°";
        mPaint.getTextBounds(text, 0, text.length(), bounds6);
        canvas.drawText(text, mRectF6.centerX() - bounds6.width() / 2, mRectF6.centerY() + bounds6.height() / 2, mPaint);

        // UV index
        RectF mRectF7 = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.44f, bmpBG.getWidth() * 0.375f, tmpHeight * 0.51f);
        Rect bounds7 = new Rect();
        mPaint.setTextSize(mRectF7.height());
        mPaint.setStyle(Paint.Style.FILL);
        // The placeholder adds the word "Index" that the live text leaves out, so its width
        // differs from the live text.
        text = (DUMMY == true) ? "UV Index N/A" : "UV " + MyWeatherHelper.getMyWeatherHelper().GetUvi().getValueFormatted();
        mPaint.getTextBounds(text, 0, text.length(), bounds7);
        canvas.drawText(text, mRectF7.centerX() - bounds7.width() / 2, mRectF7.centerY() + bounds7.height() / 2, mPaint);


        Paint colorPaint = new Paint();
        // SRC_IN keeps each icon's alpha shape and fills it with the text colour, so the attribute
        // icons follow the selected colour scheme whatever colours the drawables have.
        ColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(context, context.getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())), PorterDuff.Mode.SRC_IN);
        colorPaint.setColorFilter(filter);


        // Col 1 - Col 1st Image
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sunrise);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Attribute slot 1 is drawn first and its label and value afterwards, so text overlaps the
        // lower part of the 253 to 460 px icon.
        canvas.drawBitmap(tmpBmp, offsetX, offsetY, colorPaint);

        // Col 1st - Col 1st Text 1: Label
        RectF mRectF8 = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.21f, tmpHeight * 0.77f);
        Rect bounds8 = new Rect();
        mPaint.setTextSize(mRectF8.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = "Sunrise";
        mPaint.getTextBounds(text, 0, text.length(), bounds8);
        canvas.drawText(text, mRectF8.centerX() - bounds8.width() / 2, mRectF8.centerY() + bounds8.height() / 2, mPaint);

        // Col 1st - Col 1st Text 2: Value
        RectF mRectF9 = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.21f, tmpHeight * 0.87f);
        Rect bounds9 = new Rect();
        // Values use 90% of their taller box, so they are larger than the labels above them.
        mPaint.setTextSize(mRectF9.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        text = (DUMMY == true) ? "N/A" : MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunriseFormatted();
        mPaint.getTextBounds(text, 0, text.length(), bounds9);
        canvas.drawText(text, mRectF9.centerX() - bounds9.width() / 2, mRectF9.centerY() + bounds9.height() / 2, mPaint);
        // ---------------------------

        // Col 2nd - Col 1st Image
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_humidity);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Slot 2 starts one icon width over (228 at 1080 px); its label box centre, 329.4, lines
        // up with the icon centre, 331.5.
        canvas.drawBitmap(tmpBmp, offsetX + imageWidth, offsetY, colorPaint);

        // Col 2nd - Col 1st Text 1: Label
        RectF mRectF10 = new RectF(bmpBG.getWidth() * 0.21f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.4f, tmpHeight * 0.77f);
        Rect bounds10 = new Rect();
        mPaint.setTextSize(mRectF10.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = "Humidity";
        mPaint.getTextBounds(text, 0, text.length(), bounds10);
        canvas.drawText(text, mRectF10.centerX() - bounds10.width() / 2, mRectF10.centerY() + bounds10.height() / 2, mPaint);

        // Col 2nd - Col 1st Text 2: Value
        RectF mRectF11 = new RectF(bmpBG.getWidth() * 0.21f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.4f, tmpHeight * 0.87f);
        Rect bounds11 = new Rect();
        mPaint.setTextSize(mRectF11.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        text = (DUMMY == true) ? "N/A" : MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getHumidityFormatted();
        mPaint.getTextBounds(text, 0, text.length(), bounds11);
        canvas.drawText(text, mRectF11.centerX() - bounds11.width() / 2, mRectF11.centerY() + bounds11.height() / 2, mPaint);
        // ---------------------------
        // Col 3rd - Col 1st Image
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_wind);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Slot 3 has two layers: the wind icon and, on top of it, an arrow in the same square.
        // There is no text label, only the speed value.
        canvas.drawBitmap(tmpBmp, imageWidth * 2 + offsetX, offsetY, colorPaint);
        // Wind direction
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_wind_arrow);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Without data the arrow is drawn unrotated.
        if (DUMMY)
            canvas.drawBitmap(tmpBmp, imageWidth * 2 + offsetX, offsetY, colorPaint);
        else {
            // Rotate the arrow around its center by the wind degree
            Matrix matrix = new Matrix();
            // Moves the arrow's centre to the origin so the rotation turns it in place: -207 / 2 =
            // -103 in integer division at 1080 px.
            matrix.postTranslate(-tmpBmp.getWidth() / 2, -tmpBmp.getHeight() / 2);
            // The wind degree arrives as text and is parsed, so a value that is not numeric throws
            // NumberFormatException. Positive angles turn clockwise on screen, so 90 turns the
            // arrow a quarter turn right.
            matrix.postRotate(Float.parseFloat(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getDeg()));
            // Moves the rotated centre onto the centre of slot 3: x = 414 + 21 + 103 = 538 and y =
            // 103 + 253 = 356 at 1080 px.
            matrix.postTranslate(imageWidth * 2 + offsetX + tmpBmp.getWidth() / 2, tmpBmp.getHeight() / 2 + offsetY);
            canvas.drawBitmap(tmpBmp, matrix, colorPaint);

        }
        // Col 3rd - Col 1st Text 2: Value
        RectF mRectF12 = new RectF(bmpBG.getWidth() * 0.4f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.6f, tmpHeight * 0.87f);
        Rect bounds12 = new Rect();
        mPaint.setTextSize(mRectF12.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        // Every space is removed from the formatted speed before it is measured, so the centring
        // uses the width of the string actually drawn.
        text = (DUMMY == true) ? "N/A" : MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getSpeedFormatted(context).replace(" ", "");
        mPaint.getTextBounds(text, 0, text.length(), bounds12);
        canvas.drawText(text, mRectF12.centerX() - bounds12.width() / 2, mRectF12.centerY() + bounds12.height() / 2, mPaint);

        // ---------------------------
        // Col 4th - Col 1st Image
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_pressure);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Slot 4 starts at 642 at 1080 px; its label box, 648 to 842.4, has its centre at 745.2,
        // next to the icon centre of 745.5.
        canvas.drawBitmap(tmpBmp, imageWidth * 3 + offsetX, offsetY, colorPaint);

        // Col 4th - Col 1st Text 1: Label
        RectF mRectF13 = new RectF(bmpBG.getWidth() * 0.6f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.78f, tmpHeight * 0.77f);
        Rect bounds13 = new Rect();
        mPaint.setTextSize(mRectF13.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = "Pressure";
        mPaint.getTextBounds(text, 0, text.length(), bounds13);
        canvas.drawText(text, mRectF13.centerX() - bounds13.width() / 2, mRectF13.centerY() + bounds13.height() / 2, mPaint);

        // Col 4th - Col 1st Text 2: Value
        RectF mRectF14 = new RectF(bmpBG.getWidth() * 0.6f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.78f, tmpHeight * 0.87f);
        Rect bounds14 = new Rect();
        // The pressure value uses 80% of its box rather than 90%, so it is drawn smaller than the
        // other values.
        mPaint.setTextSize(mRectF14.height() * 0.8f);
        mPaint.setStyle(Paint.Style.FILL);
        // As with the wind speed, spaces are removed from the formatted pressure before it is
        // measured.
        text = (DUMMY == true) ? "N/A" : (MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getPressureFormatted(context).replace(" ", ""));
        mPaint.getTextBounds(text, 0, text.length(), bounds14);
        canvas.drawText(text, mRectF14.centerX() - bounds14.width() / 2, mRectF14.centerY() + bounds14.height() / 2, mPaint);
        // ---------------------------
        // Col 5th - Col 1st Image
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sunset);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Slot 5 starts at 849 and ends at 1056 at 1080 px, the rightmost attribute slot.
        canvas.drawBitmap(tmpBmp, imageWidth * 4 + offsetX, offsetY, colorPaint);

        // Col 5th - Col 1st Text 1: Label
        RectF mRectF15 = new RectF(bmpBG.getWidth() * 0.78f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.77f);
        Rect bounds15 = new Rect();
        mPaint.setTextSize(mRectF15.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = "Sunset";
        mPaint.getTextBounds(text, 0, text.length(), bounds15);
        canvas.drawText(text, mRectF15.centerX() - bounds15.width() / 2, mRectF15.centerY() + bounds15.height() / 2, mPaint);

        // Col 5th - Col 1st Text 2: Value
        RectF mRectF16 = new RectF(bmpBG.getWidth() * 0.78f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.87f);
        Rect bounds16 = new Rect();
        mPaint.setTextSize(mRectF16.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        // Sunset is read from the same sys block as sunrise in slot 1.
        text = (DUMMY == true) ? "N/A" : MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunsetFormatted();
        mPaint.getTextBounds(text, 0, text.length(), bounds16);
        canvas.drawText(text, mRectF16.centerX() - bounds16.width() / 2, mRectF16.centerY() + bounds16.height() / 2, mPaint);

        // Forecast 1 - Column 1
        if (DUMMY)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        // Forecast icons are 125 px square at 1080 px, and the column starts step by 11.6% of the
        // width (125.28 px), so neighbouring icons sit edge to edge.
        weatherIcon =
                Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        // The first forecast icon starts at 38.88 px at 1080 px; a null paint leaves the icon
        // untinted.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.036), daysIconStartY_Hours, null);


        // Time - Column 1
        mPaint.setShadowLayer(5.0f, 0, 5.0f, Color.BLACK);

        if (DUMMY)
            text = "N/A";
        else
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getDt_textFormatted().replace("h", "");

        // The first time box is taller than the others: it starts at 62% of the canvas height
        // (502.2 px at 1080 px) instead of 64.5%, so its text is 64.8 px against 44.55 px in
        // columns 2 to 8.
        RectF mRectF17 = new RectF((float) (bmpBG.getWidth() * 0.02), bmpBG.getHeight() * 0.62f, (float) (bmpBG.getWidth() * 0.036) + weatherIcon.getWidth(), daysIconStartY_Hours);
        Rect bounds17 = new Rect();
        mPaint.setTextSize(mRectF17.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds17);
        // The baseline sits on the box bottom, which is the icon top, so the time text rests right
        // on top of the icon.
        canvas.drawText(text, mRectF17.centerX() - bounds17.width() / 2, mRectF17.bottom, mPaint);

        if (!DUMMY) {

            text = "h";
            mPaint.setTextSize(mRectF17.height() * 2.0f / 3.0f);
            // The "h" is 2/3 of the box height (43.2 px). It starts at centreX + width * 2 / 3 in
            // integer arithmetic: for a 60 px number that is 40 px right of centre, 10 px past the
            // number's end.
            canvas.drawText(text, mRectF17.centerX() + bounds17.width() * 2 / 3, mRectF17.bottom, mPaint);
        }
        // Temperature - Column 1
        text = (DUMMY == true) ? "N/A" : (String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getMain().getTemperatureFormatted(context)));

        // Reuses the first temperature box and bounds variables. At 1080 px this box runs from 125
        // + 567 = 692 down to 93% of the height (753.3), so the text is 61.3 px, taller than the
        // 45.1 px used in columns 2 to 8.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.02), weatherIcon.getHeight() + daysIconStartY_Hours, (float) (bmpBG.getWidth() * 0.036) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.93f));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // The baseline is one measured text height below the box top, so the text's top edge lines
        // up with the box top, just under the icon.
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);


        if (!DUMMY) {
            // The unit sign is half the temperature size (about 30.6 px here), and its baseline
            // sits half a text height below the box top, which raises it beside the number. It is
            // picked by the same TEMPERATURE_VALUE rule as the main temperature.
            mPaint.setTextSize(mRectF.height() * 0.5f);
            if (context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0)
                canvas.drawText(" ℃", mRectF.centerX() + bounds.width() / 2, mRectF.top + bounds.height() * 0.5f, mPaint);
            else
                canvas.drawText(" ℉", mRectF.centerX() + bounds.width() / 2, mRectF.top + bounds.height() * 0.5f, mPaint);
        }

        // Forecast 2 - Column 2
        if (DUMMY)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        weatherIcon =
                Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.152), daysIconStartY_Hours, null);

        // Forecast 2 - Column 2 //
        mPaint.setShadowLayer(0, 0, 0, 0);
        if (DUMMY)
            text = "N/A";
        else
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getDt_textFormatted();

        // The time box starts at 64.5% of the height (522.45 px at 1080 px) and ends at the icon
        // top, 567, and matches the icon's width, so the text is centred over the icon.
        RectF mRectF18 = new RectF((float) (bmpBG.getWidth() * 0.152), bmpBG.getHeight() * 0.645f, (float) (bmpBG.getWidth() * 0.152) + weatherIcon.getWidth(), daysIconStartY_Hours);
        Rect bounds18 = new Rect();
        mPaint.setTextSize(mRectF18.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds18);
        canvas.drawText(text, mRectF18.centerX() - bounds18.width() / 2, mRectF18.bottom, mPaint);

        if (DUMMY)
            text = "N/A";
        else
            text = (String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getMain().getTemperatureFormatted(context)) + "°");

        // The temperature box ends at 91% of the height, slightly above the 93% used in column 1,
        // which makes this text smaller.
        RectF mRectF19 = new RectF((float) (bmpBG.getWidth() * 0.152), weatherIcon.getHeight() + daysIconStartY_Hours, (float) (bmpBG.getWidth() * 0.152) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.91));
        Rect bounds19 = new Rect();
        mPaint.setTextSize(mRectF19.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds19);
        canvas.drawText(text, mRectF19.centerX() - bounds19.width() / 2, mRectF19.top + bounds19.height(), mPaint);

        // Forecast 3 - Column 3
        if (DUMMY)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        weatherIcon =
                Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        // Column 3 starts at 26.8% of the width (289.44 px at 1080 px), one icon width after
        // column 2.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.268), daysIconStartY_Hours, null);

        // Forecast 3 - Column 3 //
        if (DUMMY)
            text = "N/A";
        else
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getDt_textFormatted();

        RectF mRectF20 = new RectF((float) (bmpBG.getWidth() * 0.268), (float) (bmpBG.getHeight() * 0.645), (float) (bmpBG.getWidth() * 0.268) + weatherIcon.getWidth(), daysIconStartY_Hours);
        Rect bounds20 = new Rect();
        mPaint.setTextSize(mRectF20.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds20);
        canvas.drawText(text, mRectF20.centerX() - bounds20.width() / 2, mRectF20.bottom, mPaint);

        if (DUMMY)
            text = "N/A";
        else
            text = (String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getMain().getTemperatureFormatted(context)) + "°");

        RectF mRectF21 = new RectF((float) (bmpBG.getWidth() * 0.268), daysIconStartY_Hours + weatherIcon.getHeight(), (float) (bmpBG.getWidth() * 0.268) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.91));
        Rect bounds21 = new Rect();
        mPaint.setTextSize(mRectF21.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds21);
        canvas.drawText(text, mRectF21.centerX() - bounds21.width() / 2, mRectF21.top + bounds21.height(), mPaint);

        // Forecast 4 - Column 4
        if (DUMMY)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        weatherIcon =
                Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        // Column 4 starts at 38.4% of the width (414.72 px at 1080 px).
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.384), daysIconStartY_Hours, null);

        // Forecast 4 - Column 4 //
        if (DUMMY)
            text = "N/A";
        else
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getDt_textFormatted();

        RectF mRectF22 = new RectF((float) (bmpBG.getWidth() * 0.384), bmpBG.getHeight() * 0.645f, (float) (bmpBG.getWidth() * 0.384) + weatherIcon.getWidth(), daysIconStartY_Hours);
        Rect bounds22 = new Rect();
        mPaint.setTextSize(mRectF22.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds22);
        canvas.drawText(text, mRectF22.centerX() - bounds22.width() / 2, mRectF22.bottom, mPaint);

        if (DUMMY)
            text = "N/A";
        else
            text = (String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getMain().getTemperatureFormatted(context)) + "°");

        RectF mRectF23 = new RectF((float) (bmpBG.getWidth() * 0.384), daysIconStartY_Hours + weatherIcon.getHeight(), (float) (bmpBG.getWidth() * 0.384) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.91));
        Rect bounds23 = new Rect();
        mPaint.setTextSize(mRectF23.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds23);
        canvas.drawText(text, mRectF23.centerX() - bounds23.width() / 2, mRectF23.top + bounds23.height(), mPaint);

        // Forecast 5 - Column 5
        if (DUMMY)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        weatherIcon =
                Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        // Column 5 starts exactly at the horizontal middle of the canvas.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.5), daysIconStartY_Hours, null);

        // Forecast 5 - Column 5 //
        if (DUMMY)
            text = "N/A";
        else
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getDt_textFormatted();

        RectF mRectF24 = new RectF((float) (bmpBG.getWidth() * 0.5), bmpBG.getHeight() * 0.645f, (float) (bmpBG.getWidth() * 0.5) + weatherIcon.getWidth(), daysIconStartY_Hours);
        Rect bounds24 = new Rect();
        mPaint.setTextSize(mRectF24.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds24);
        canvas.drawText(text, mRectF24.centerX() - bounds24.width() / 2, mRectF24.bottom, mPaint);

        if (DUMMY)
            text = "N/A";
        else
            text = (String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getMain().getTemperatureFormatted(context)) + "°");

        RectF mRectF25 = new RectF((float) (bmpBG.getWidth() * 0.5), daysIconStartY_Hours + weatherIcon.getHeight(), (float) (bmpBG.getWidth() * 0.5) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.91));
        Rect bounds25 = new Rect();
        mPaint.setTextSize(mRectF25.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds25);
        canvas.drawText(text, mRectF25.centerX() - bounds25.width() / 2, mRectF25.top + bounds25.height(), mPaint);

        // Forecast 6 - Column 6
        if (DUMMY)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        weatherIcon =
                Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        // Column 6 starts at 61.6% of the width (665.28 px at 1080 px).
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.616), daysIconStartY_Hours, null);

        // Forecast 6 - Column 6 //
        if (DUMMY)
            text = "N/A";
        else
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getDt_textFormatted();

        RectF mRectF26 = new RectF((float) (bmpBG.getWidth() * 0.616), bmpBG.getHeight() * 0.645f, (float) (bmpBG.getWidth() * 0.616) + weatherIcon.getWidth(), daysIconStartY_Hours);
        Rect bounds26 = new Rect();
        mPaint.setTextSize(mRectF26.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds26);
        canvas.drawText(text, mRectF26.centerX() - bounds26.width() / 2, mRectF26.bottom, mPaint);

        if (DUMMY)
            text = "N/A";
        else
            text = (String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getMain().getTemperatureFormatted(context)) + "°");

        RectF mRectF27 = new RectF((float) (bmpBG.getWidth() * 0.616), daysIconStartY_Hours + weatherIcon.getHeight(), (float) (bmpBG.getWidth() * 0.616) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.91));
        Rect bounds27 = new Rect();
        mPaint.setTextSize(mRectF27.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds27);
        canvas.drawText(text, mRectF27.centerX() - bounds27.width() / 2, mRectF27.top + bounds27.height(), mPaint);

        // Forecast 7 - Column 7
        if (DUMMY)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        weatherIcon =
                Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        // Column 7 starts at 73.2% of the width (790.56 px at 1080 px).
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.732), daysIconStartY_Hours, null);

        // Forecast 7 - Column 7 //
        if (DUMMY)
            text = "N/A";
        else
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getDt_textFormatted();

        RectF mRectF28 = new RectF((float) (bmpBG.getWidth() * 0.732), bmpBG.getHeight() * 0.645f, (float) (bmpBG.getWidth() * 0.732) + weatherIcon.getWidth(), daysIconStartY_Hours);
        Rect bounds28 = new Rect();
        mPaint.setTextSize(mRectF28.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds28);
        canvas.drawText(text, mRectF28.centerX() - bounds28.width() / 2, mRectF28.bottom, mPaint);

        if (DUMMY)
            text = "N/A";
        else
            text = (String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getMain().getTemperatureFormatted(context)) + "°");

        RectF mRectF29 = new RectF((float) (bmpBG.getWidth() * 0.732), daysIconStartY_Hours + weatherIcon.getHeight(), (float) (bmpBG.getWidth() * 0.732) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.91));
        Rect bounds29 = new Rect();
        mPaint.setTextSize(mRectF29.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds29);
        canvas.drawText(text, mRectF29.centerX() - bounds29.width() / 2, mRectF29.top + bounds29.height(), mPaint);

        // Forecast 8 - Column 8
        if (DUMMY)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        weatherIcon =
                Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        // Column 8 starts at 84.8% of the width (915.84 px at 1080 px) and ends near 1040.84,
        // leaving about the same margin on the right as column 1 leaves on the left.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.848), daysIconStartY_Hours, null);

        // Forecast 8 - Column 8 //
        if (DUMMY)
            text = "N/A";
        else
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getDt_textFormatted();

        RectF mRectF30 = new RectF((float) (bmpBG.getWidth() * 0.848), bmpBG.getHeight() * 0.645f, (float) (bmpBG.getWidth() * 0.848) + weatherIcon.getWidth(), daysIconStartY_Hours);
        Rect bounds30 = new Rect();
        mPaint.setTextSize(mRectF30.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds30);
        canvas.drawText(text, mRectF30.centerX() - bounds30.width() / 2, mRectF30.bottom, mPaint);

        if (DUMMY)
            text = "N/A";
        else
            text = (String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getMain().getTemperatureFormatted(context)) + "°");

        RectF mRectF31 = new RectF((float) (bmpBG.getWidth() * 0.848), daysIconStartY_Hours + weatherIcon.getHeight(), (float) (bmpBG.getWidth() * 0.848) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.91));
        Rect bounds31 = new Rect();
        mPaint.setTextSize(mRectF31.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds31);
        canvas.drawText(text, mRectF31.centerX() - bounds31.width() / 2, mRectF31.top + bounds31.height(), mPaint);


        // Releases the background and the bitmaps last held by the two working variables, that is
        // the final forecast icon and the last attribute drawable. Nothing draws from them after
        // this point, because everything has already been copied onto the output bitmap.
        if (bmpBG != null) bmpBG.recycle();
        if (weatherIcon != null) weatherIcon.recycle();
        if (tmpBmp != null) tmpBmp.recycle();


        // The composed bitmap is the only content set on the layout; all text and icons are baked
        // into it.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_hours4x3);
        views.setImageViewBitmap(R.id.imgBackground, rez);

        Intent intent = new Intent(context, MainActivity.class);
        // MainActivity receives OPEN_FROM_WIDGET = true. CLEAR_TOP reuses an existing instance by
        // closing the activities above it, and NEW_TASK is required when an activity is started
        // from a context that is not an activity.
        intent.putExtra("OPEN_FROM_WIDGET", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent's own URI form becomes its data. PendingIntent matching compares data along
        // with action and component, so this data is part of what decides which existing
        // PendingIntent is reused.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // With FLAG_UPDATE_CURRENT a matching existing PendingIntent keeps its identity but takes
        // this intent's extras; request code 0 is the same for every widget id.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The click target is the background image, which covers the whole widget.
        views.setOnClickPendingIntent(R.id.imgBackground, pendIntent);

        // Sends the views to the host; the bitmap is written into the update as part of this call.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // Recycled only after the update has been handed off. Moving this above updateAppWidget
        // would make the call try to send a recycled bitmap, which Android refuses to parcel.
        if (rez != null)
            rez.recycle();

    }

}
