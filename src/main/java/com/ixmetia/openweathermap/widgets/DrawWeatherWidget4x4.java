/*
 * Renders the large four-by-four weather widget as one bitmap and sends it to the home screen. A
 * single static method scales a background to a square three quarters of the screen width wide,
 * then paints onto it in a fixed order: current conditions, a row of five detail icons, five daily
 * forecast columns and eight hourly columns. Every position is a fraction of the scaled
 * background's width or height. One shared Paint carries text size, style, shadow and typeface
 * from block to block, so each block sets what it needs before drawing. Weather values come from
 * the MyWeatherHelper singleton unless DUMMY is true, in which case placeholder text and a fixed
 * icon are drawn; tapping the finished image opens MainActivity.
 */
package com.ixmetia.openweathermap.widgets;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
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
import android.widget.Toast;

import com.ixmetia.openweathermap.MainActivity;
import com.ixmetia.openweathermap.R;
import com.ixmetia.openweathermap.helper.ImageHelper;
import com.ixmetia.openweathermap.helper.MyWeatherHelper;
import com.ixmetia.openweathermap.helper.WeatherAdapterItem;
import com.ixmetia.openweathermap.weather.List;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Has no fields; all work happens in the one static method, so each call for a widget id stands on
 * its own.
 */
public class DrawWeatherWidget4x4 
{
	/**
	 * Builds the widget bitmap for appWidgetId and hands it to appWidgetManager inside a
	 * RemoteViews for R.layout.weather_widget4x4. With DUMMY false it reads current weather, the
	 * five-day forecast and the UV value from MyWeatherHelper. It indexes forecast adapter items 0
	 * to 3 and forecast list entries 0 to 7 without size checks, so those must exist; only the
	 * fifth day checks the item count. With DUMMY true no helper data is read and every weather
	 * field shows N/A. All bitmaps are decoded and scaled again on each call.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean DUMMY) 
	{
		// Logged at error level on every redraw, so it appears even when lower log levels are
		// filtered out.
		Log.e("WIDGET", "Drawing WeatherWidget4x4");
		// Only widthPixels is read from these metrics and the screen height is never used, so the
		// widget is always square and sized from the width alone.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        
        // MY_PREF supplies the background number (SELECTED_BG, default 0), its opacity
        // (BG_OPACITY) and the choice of temperature unit sign (TEMPERATURE_VALUE).
        SharedPreferences sharedPreferences = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        int selectedBg =  sharedPreferences.getInt("SELECTED_BG", 0);
        Resources res = context.getResources();
        // Background and text color are both looked up by name with the SELECTED_BG suffix, for
        // example widget4x4_2 and txt_widget_color_2. Each selectable background therefore needs a
        // drawable and a color resource with the same number; getIdentifier returns 0 when a name
        // does not exist.
        final int imgId = res.getIdentifier("widget4x4_" + selectedBg, "drawable", context.getPackageName());

		// The decode target is the full screen width in both directions. The decoded bitmap is
		// then rescaled to the exact widget size, so later math always sees fixWidth by fixHeight
		// whatever size the helper returns.
		int targetWidth = metrics.widthPixels;
		int targetHeight = targetWidth;
		Bitmap bmpBG = ImageHelper.decodeSampledBitmapFromResource(res, imgId, targetWidth, targetHeight);
		
		// widget size is three quarters of the screen width
		int fixWidth = (int)(metrics.widthPixels * 0.75f);	
		// Both sides use widthPixels, which keeps the widget square: on a 1080 px wide screen it
		// is 810 by 810.
		int fixHeight = (int) (metrics.widthPixels * 0.75f);	
		// resize background image
		bmpBG =  Bitmap.createScaledBitmap(bmpBG, fixWidth, fixHeight, true);
		
		// helpers
		final int tmpHeight = bmpBG.getWidth() / 2;
		// Layout bases derived from the scaled background. For an 810 px widget, tmpHeight is 405
		// and serves as the vertical unit of the upper half. tmpHeightDays is 202 and is the base
		// for forecast icon sizes. daysIconStartY is 400, the top of the daily icons, and
		// daysIconStartY_Hours is 648, the top of the hourly icons.
		final int tmpHeightDays = bmpBG.getWidth() / 4;
		final int daysIconStartY = (int) (bmpBG.getWidth() * 0.495F);
		final int daysIconStartY_Hours = (int) (bmpBG.getHeight() * 0.80f);
		
		// The drawable name comes from entry 0 of the current weather list and is resolved with
		// getIdentifier. In DUMMY mode a fixed clear-sky frame is used instead.
		Bitmap tmpBmp = (DUMMY) ? BitmapFactory.decodeResource(context.getResources(),  R.drawable.animation_clear_sky_day_1) :
			BitmapFactory.decodeResource(res, res.getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
		// Scaled to a quarter of the width, 202 px at 810. It is drawn later at x = 0.375 of the
		// width, which centers it because 0.375 + 0.25 / 2 = 0.5.
		tmpBmp =  Bitmap.createScaledBitmap(tmpBmp, bmpBG.getWidth() / 4, bmpBG.getWidth() / 4, true);
		
		// imageWidth is 0.192 of the width, 155 px at 810. Five detail icons side by side start at
		// offsetX = 16 px and end at 16 + 5 * 155 = 791 px. offsetY = 190 px places the row at
		// 0.47 of tmpHeight.
		final int imageWidth =  (int) (bmpBG.getWidth() * 0.192);
		final int offsetY =  (int) (tmpHeight * 0.47);
		final int offsetX =  (int) (bmpBG.getWidth() * 0.02);
		
		// Box for the current temperature in the upper left. At 810 px it spans x 64.8 to 243 and
		// y 24.3 to 117.45, and its 93.15 px height becomes the text size below.
		RectF imageDst = new RectF(0.08F * bmpBG.getWidth(), 0.06F * tmpHeight, 0.30F * bmpBG.getWidth(), 0.29F * tmpHeight);
		// Reused by every text block; each getTextBounds call overwrites it with the measured
		// extent of that block's text.
		Rect bounds = new Rect();
		
		// One Paint serves all text drawing. Its size, style, shadow and typeface are changed
		// block by block and never reset as a whole, so moving or removing a block can change how
		// the blocks after it look.
		Paint mPaint = new Paint();
	    mPaint.setAntiAlias(true);
	    // Text color follows the selected background through the same numeric suffix used for the
	    // drawable.
	    mPaint.setColor(ContextCompat.getColor(context, res.getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())));
	    mPaint.setTextSize(imageDst.height());
	    mPaint.setStyle(Style.FILL_AND_STROKE);
	    // The strongest shadow, blur 6 and offset 10 px down, applies to the big current
	    // temperature; later blocks weaken or clear it.
	    mPaint.setShadowLayer(6f, 0, 10, Color.BLACK);
	    // The font file name comes from the font_name string resource and is loaded from assets.
	    // The same load is repeated for the bold temperature face and again before the city name.
	    mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),  context.getString(R.string.font_name)));
		
		// ## background		
		Bitmap rez = Bitmap.createBitmap(bmpBG.getWidth(), bmpBG.getHeight(), Bitmap.Config.ARGB_8888);
		// Only the background is drawn through this alpha paint. BG_OPACITY 1 gives 255 and 0.5
		// gives 127 after truncation, while icons and text on top stay fully opaque.
		Paint paintAlpha = new Paint();
		paintAlpha.setAntiAlias(true);
		paintAlpha.setAlpha((int) (sharedPreferences.getFloat("BG_OPACITY", 1) * 255));			
		// rez is the only bitmap that leaves this method; every draw below goes into it through
		// this canvas.
		Canvas canvas = new Canvas(rez);
		// background
		canvas.drawBitmap(bmpBG, 0, 0, paintAlpha);
		
		// draw current weather icon
		canvas.drawBitmap(tmpBmp, bmpBG.getWidth() * 0.375f, 0, null);
        
        //draw temperature
        Typeface tfb = Typeface.createFromAsset(context.getAssets(),  context.getString(R.string.font_name));
        // The bold variant of the asset font is used only for the large current temperature.
        Typeface boldFace = Typeface.create(tfb, Typeface.BOLD);
        mPaint.setTypeface(boldFace);
        // String.valueOf turns whatever getTemperatureFormatted returns into text. In DUMMY mode
        // N/A is drawn and no unit sign follows.
        String temp = (DUMMY) ? "N/A"  : String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context));
		// Measured at full size, before the unit sign halves the text size. The placement of both
		// the sign and the number uses these bounds.
		mPaint.getTextBounds(temp, 0, temp.length(), bounds);
		if (!DUMMY)
		{
			// The unit sign is drawn at half size, starting where the number ends (centerX plus
			// half its width). Its baseline is at the box center, above the number's baseline at
			// centerY plus half its height, so it appears raised. The size is doubled back
			// afterward so the number itself is drawn full size.
			mPaint.setTextSize(mPaint.getTextSize() / 2);
			// TEMPERATURE_VALUE 0, which is also the default, selects the Celsius sign; any other
			// value selects the Fahrenheit sign. The sign only labels the number and no conversion
			// happens here.
			if (context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0)
				canvas.drawText(" " + '\u2103', imageDst.centerX() + (bounds.width() / 2), imageDst.centerY(), mPaint);
			else
				canvas.drawText(" " + '\u2109', imageDst.centerX() + (bounds.width() / 2), imageDst.centerY(), mPaint);
			mPaint.setTextSize(mPaint.getTextSize() * 2);
		}
		// Centered horizontally on imageDst. Adding half the text height to centerY sets the
		// baseline so the glyphs sit roughly centered vertically, and most labels below repeat
		// this pattern.
		canvas.drawText(temp, imageDst.centerX() - (bounds.width() / 2), imageDst.centerY() + (bounds.height() / 2), mPaint);
        
		
		//draw city name
		mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),  context.getString(R.string.font_name)));
		// Back to the regular font with a lighter shadow (blur 2, offset 5) for the city name and
		// date.
		mPaint.setShadowLayer(2f, 0, 5, Color.BLACK);
		
		// Right-aligned: x is 0.96 of the width minus the measured text width, so the right edge
		// always lands at 0.96. A longer name extends further left and is neither shortened nor
		// wrapped.
		String cityname = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getNameAndCountryFormated();
		// Top strip of the right side, from 0 to 0.07 of tmpHeight (0 to 28.35 px at 810); the
		// text size is 80 percent of that height.
		RectF dateDst = new RectF(0.6F * bmpBG.getWidth(), 0, 0.97F * bmpBG.getWidth(), 0.07F * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(dateDst.height() * 0.8F);
		mPaint.getTextBounds(cityname, 0, cityname.length(), bounds);		
		canvas.drawText(cityname, (float)(0.96 * bmpBG.getWidth() - bounds.width()), dateDst.centerY() + (bounds.height() / 2), mPaint);
		
		//draw date
		final SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM, dd", Locale.getDefault());
		// Full weekday, month name and day of month in the device locale. The date is N/A in DUMMY
		// mode, while the clock below always shows the real time.
		String date = (DUMMY) ? "N/A"  : sdf.format(Calendar.getInstance().getTime());
		dateDst = new RectF(0.6F * bmpBG.getWidth(), 0.07F * tmpHeight, 0.97F * bmpBG.getWidth(), 0.14F * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(dateDst.height() * 0.8F);
        // The style switches from FILL_AND_STROKE to FILL here, so the date and everything after
        // it are drawn without the stroked outline.
        mPaint.setStyle(Style.FILL);
		mPaint.getTextBounds(date, 0, date.length(), bounds);		
		canvas.drawText(date, (float)(0.96 * bmpBG.getWidth() - bounds.width()), dateDst.centerY() + (bounds.height() / 2), mPaint);
			
		// draw current hour
		mPaint.setShadowLayer(0f, 0, 0, 0);
		
		// The shadow was cleared just above, so the clock and later texts stay flat until day 0
		// turns a shadow back on. HH:mm is a 24-hour time taken when the bitmap is drawn, and it
		// does not change until the next redraw.
		final SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String time = sdf2.format(Calendar.getInstance().getTime());
	    // The clock box spans 0.16 to 0.34 of tmpHeight, the tallest text on the right: 72.9 px
	    // high at 810, which gives a text size of 65.6 px.
	    RectF timeDst = new RectF(0.69F * bmpBG.getWidth(), 0.16F * tmpHeight, 0.92F * bmpBG.getWidth(), 0.34F * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(timeDst.height() * 0.9F);
        mPaint.setStyle(Style.FILL);
		mPaint.getTextBounds(time, 0, time.length(), bounds);
		canvas.drawText(time, timeDst.centerX() - (bounds.width() / 2), timeDst.centerY() + (bounds.height() / 2), mPaint);

		// draw current main weather
		RectF mainDst = new RectF(0.625F * bmpBG.getWidth(), 0.35F * tmpHeight, 0.98F * bmpBG.getWidth(), 0.42F * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mainDst.height());
        mPaint.setStyle(Style.FILL);
		// Main condition and description both read entry 0 of the current weather list, the same
		// entry that chose the icon. They sit in two rows right of the icon (0.35 to 0.42 and 0.44
		// to 0.51 of tmpHeight) and are centered, so wider text spreads equally past both sides of
		// its box.
		String main = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain();
		mPaint.getTextBounds(main, 0, main.length(), bounds);
		canvas.drawText(main, mainDst.centerX() - (bounds.width() / 2), mainDst.centerY() + (bounds.height() / 2), mPaint);
		
		// draw current  weather description
		RectF descriptionDst = new RectF(0.625F * bmpBG.getWidth(), 0.44F * tmpHeight, 0.98F * bmpBG.getWidth(), 0.51F * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(descriptionDst.height());
        mPaint.setStyle(Style.FILL);
		String description = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getDescription();
		mPaint.getTextBounds(description, 0, description.length(), bounds);
		canvas.drawText(description, descriptionDst.centerX() - (bounds.width() / 2), descriptionDst.centerY() + (bounds.height() / 2), mPaint);
		
		// draw current min/max weather
		RectF minMaxDst = new RectF(0.02F * bmpBG.getWidth(), 0.35F * tmpHeight, 0.375F * bmpBG.getWidth(), 0.42F * tmpHeight);
        bounds = new Rect();
        // Left-column counterpart of the two right rows, spanning 0.02 to 0.375 of the width:
        // min/max in the first row and UV in the second.
        mPaint.setTextSize(minMaxDst.height());
        mPaint.setStyle(Style.FILL);
		// Min and max come from forecast adapter item 0, not from the current conditions, and only
		// a degree sign is appended, without a unit letter.
		String  minMax = (DUMMY) ? "MinN/A°/MaxN/A°"  : "Min" +  MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMin() + "°/Max" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMax() + "°";
		mPaint.getTextBounds(minMax, 0, minMax.length(), bounds);
		canvas.drawText(minMax, minMaxDst.centerX() - (bounds.width() / 2), minMaxDst.centerY() + (bounds.height() / 2), mPaint);
		
		// draw UV index
		RectF uvDst = new RectF(0.02F * bmpBG.getWidth(), 0.44F * tmpHeight, 0.375F * bmpBG.getWidth(), 0.51F * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(uvDst.height());
        mPaint.setStyle(Style.FILL);
		// The UV value comes from its own helper call, GetUvi, separate from the current-weather
		// object.
		String uv = (DUMMY) ? "UV Index N/A"  : "UV " + MyWeatherHelper.getMyWeatherHelper().GetUvi().getValueFormatted();
		mPaint.getTextBounds(uv, 0, uv.length(), bounds);
		canvas.drawText(uv, uvDst.centerX() - (bounds.width() / 2), uvDst.centerY() + (bounds.height() / 2), mPaint);
		
		// Current Weather Details
		Paint colorPaint = new Paint();
		ColorFilter colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, res.getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())), PorterDuff.Mode.SRC_IN);
		colorPaint.setColorFilter(colorFilter);
		
		//Draw sunrise start
		tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sunrise);
		// Each detail block decodes its icon, scales it to an imageWidth square and draws it;
		// tmpBmp is reassigned for every icon.
		tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
		// Icon x positions step by imageWidth: offsetX plus 0, 1, 2, 3 and 4 widths for sunrise,
		// humidity, wind, pressure and sunset. Their text columns use fixed fractions (0.02, 0.21,
		// 0.4, 0.6 and 0.78) instead, so changing imageWidth moves the icons but not their text.
		canvas.drawBitmap(tmpBmp, offsetX, offsetY , colorPaint);
		
		// Each detail column has a fixed English caption row (0.70 to 0.77 of tmpHeight) and a
		// value row under it (0.77 to 0.87). The captions are literal strings, not resources.
		RectF sunriseDst1 = new RectF(0.02F * bmpBG.getWidth(), 0.7F * tmpHeight, 0.21F * bmpBG.getWidth(), 0.77F * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(sunriseDst1.height());
        mPaint.setStyle(Style.FILL);
		String sunrise = "Sunrise";
		mPaint.getTextBounds(sunrise, 0, sunrise.length(), bounds);		
		canvas.drawText(sunrise, sunriseDst1.centerX() - (bounds.width() / 2), sunriseDst1.centerY() + (bounds.height() / 2), mPaint);
		
		RectF sunriseDst2 = new RectF(0.02F * bmpBG.getWidth(), 0.77F * tmpHeight, 0.21F * bmpBG.getWidth(), 0.87F * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(sunriseDst2.height() * 0.9F);
        mPaint.setStyle(Style.FILL);
		// Sunrise and sunset arrive already formatted from the sys part of the current weather.
		String srTime = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunriseFormatted();
		mPaint.getTextBounds(srTime, 0, srTime.length(), bounds);		
		canvas.drawText(srTime, sunriseDst2.centerX() - (bounds.width() / 2), sunriseDst2.centerY() + (bounds.height() / 2), mPaint);
		// draw sunrise end
		
		//draw humidity start
		tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_humidity);
		tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
		canvas.drawBitmap(tmpBmp, offsetX + imageWidth, offsetY , colorPaint);
		
		RectF humidityDst1 = new RectF(0.21F * bmpBG.getWidth(), 0.7F * tmpHeight, 0.4F * bmpBG.getWidth(), 0.77F * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(humidityDst1.height());
        mPaint.setStyle(Style.FILL);
		String humidity = "Humidity";
		mPaint.getTextBounds(humidity, 0, humidity.length(), bounds);		
		canvas.drawText(humidity, humidityDst1.centerX() - (bounds.width() / 2), humidityDst1.centerY() + (bounds.height() / 2), mPaint);
		
		RectF humidityDst = new RectF(0.21F * bmpBG.getWidth(), 0.77F * tmpHeight, 0.4F * bmpBG.getWidth(), 0.87F * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(humidityDst.height() * 0.9F);
        mPaint.setStyle(Style.FILL);
		// The humidity value is drawn exactly as the helper formats it; unlike wind and pressure,
		// no spaces are removed.
		String humidityValue = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getHumidityFormatted();
		mPaint.getTextBounds(humidityValue, 0, humidityValue.length(), bounds);		
		canvas.drawText(humidityValue, humidityDst.centerX() - (bounds.width() / 2), humidityDst.centerY() + (bounds.height() / 2), mPaint);
		//draw humidity end
		
		//draw wind start
		tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_wind);
		tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
		// The wind icon and the arrow share the third slot, so the arrow is drawn over the wind
		// glyph.
		canvas.drawBitmap(tmpBmp, offsetX + (imageWidth * 2), offsetY , colorPaint);
		
		// The arrow is scaled to the same imageWidth square as the slot, so its center can be
		// placed on the slot's center.
		tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_wind_arrow);
		tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
		
		// In DUMMY mode the arrow is drawn unrotated at the slot's top-left corner.
		if (DUMMY)
		{
			canvas.drawBitmap(tmpBmp, offsetX + (imageWidth * 2), offsetY , colorPaint);
		}
		else
		{
			// draw wind arrow rotated around its center by the wind direction
			Matrix matrix = new Matrix();
			// The matrix steps apply in order: move the arrow's center to the origin, rotate by
			// the wind degrees (clockwise on screen for positive values), then move the center to
			// the slot's center. At 810 px the arrow is 155 px, so it shifts by -77 on both axes
			// and ends centered at x = 16 + 310 + 77 = 403, y = 77 + 190 = 267. Without the first
			// translate the rotation would pivot on the arrow's top-left corner.
			matrix.postTranslate(-tmpBmp.getWidth() / 2, -tmpBmp.getHeight() / 2   );
			// getDeg returns text that is parsed here. A value parseFloat cannot read throws
			// NumberFormatException, and this method does not catch it.
			float windAngle = Float.parseFloat(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getDeg());
			matrix.postRotate(windAngle);
			matrix.postTranslate(offsetX + (imageWidth * 2) + (tmpBmp.getWidth() / 2), tmpBmp.getHeight() / 2 + offsetY );			
			canvas.drawBitmap(tmpBmp, matrix, colorPaint);						
		}
		
		//draw wind speed
		RectF windDst = new RectF(0.4F * bmpBG.getWidth(), 0.77F * tmpHeight, 0.6F * bmpBG.getWidth(), 0.87F * tmpHeight);
        // Wind has no caption row; its value box, 0.4 to 0.6 of the width, is the only text in
        // that column.
        bounds = new Rect();
        mPaint.setTextSize(windDst.height() * 0.9F);
        mPaint.setStyle(Style.FILL);
		// Spaces are stripped, so the speed and its unit print as a single word.
		String wspeed = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getSpeedFormatted(context).replace(" ", "");
		mPaint.getTextBounds(wspeed, 0, wspeed.length(), bounds);		
		canvas.drawText(wspeed, windDst.centerX() - (bounds.width() / 2), windDst.centerY() + (bounds.height() / 2), mPaint);		
				
		// draw wind ends
		
		// draw pressure start
		
		tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_pressure);
		tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
		canvas.drawBitmap(tmpBmp, offsetX + (imageWidth * 3), offsetY , colorPaint);
		
		RectF pressureDst1 = new RectF(0.6F * bmpBG.getWidth(), 0.7F * tmpHeight, 0.78F * bmpBG.getWidth(), 0.77F * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(pressureDst1.height());
        mPaint.setStyle(Style.FILL);
		String pressure = "Pressure";
		mPaint.getTextBounds(pressure, 0, pressure.length(), bounds);		
		canvas.drawText(pressure, pressureDst1.centerX() - (bounds.width() / 2), pressureDst1.centerY() + (bounds.height() / 2), mPaint);
		
		RectF pressureDst = new RectF(0.6F * bmpBG.getWidth(), 0.77F * tmpHeight, 0.78F * bmpBG.getWidth(), 0.87F * tmpHeight);
        bounds = new Rect();
        // The pressure value uses 80 percent of its box height rather than the 90 percent of the
        // other values, and its spaces are stripped as for wind speed.
        mPaint.setTextSize(pressureDst.height() * 0.8F);
        mPaint.setStyle(Style.FILL);
		String pressureVal = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getPressureFormatted(context).replace(" ", "");
		mPaint.getTextBounds(pressureVal, 0, pressureVal.length(), bounds);		
		canvas.drawText(pressureVal, pressureDst.centerX() - (bounds.width() / 2), pressureDst.centerY() + (bounds.height() / 2), mPaint);
				
		// draw pressure end
		
		// draw sunset start
		tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sunset);
		tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
		canvas.drawBitmap(tmpBmp, offsetX + (imageWidth * 4), offsetY , colorPaint);
		
		RectF sunsetDst1 = new RectF(0.78F * bmpBG.getWidth(), 0.7F * tmpHeight, 0.98F * bmpBG.getWidth(), 0.77F * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(sunsetDst1.height());
        mPaint.setStyle(Style.FILL);
		String sunset = "Sunset";
		mPaint.getTextBounds(sunset, 0, sunset.length(), bounds);		
		canvas.drawText(sunset, sunsetDst1.centerX() - (bounds.width() / 2), sunsetDst1.centerY() + (bounds.height() / 2), mPaint);
		
		RectF sunsetDst2 = new RectF(0.78F * bmpBG.getWidth(), 0.77F * tmpHeight, 0.98F * bmpBG.getWidth(), 0.87F * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(sunsetDst2.height() * 0.9F);
        mPaint.setStyle(Style.FILL);
		String srTime2 = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunsetFormatted();
		mPaint.getTextBounds(srTime2, 0, srTime2.length(), bounds);		
		canvas.drawText(srTime2, sunsetDst2.centerX() - (bounds.width() / 2), sunsetDst2.centerY() + (bounds.height() / 2), mPaint);
		// draw sunset end
		
		//Draw Day 0
		Bitmap weatherIcon = (DUMMY) ? BitmapFactory.decodeResource(context.getResources(),  R.drawable.animation_clear_sky_day_1) :
			BitmapFactory.decodeResource(res, res.getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
		// Daily icons are 0.64 of tmpHeightDays, 129 px at 810, all with their top at
		// daysIconStartY. The columns start at 0.036, 0.228, 0.42, 0.612 and 0.804 of the width.
		weatherIcon =  Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.64f), (int)(tmpHeightDays * 0.64f), true);
		canvas.drawBitmap(weatherIcon, (float)(bmpBG.getWidth() * 0.036), daysIconStartY, null);
		
		// Day 0 is today. The shadow returns for this column, its label is today's abbreviated
		// weekday in the device locale (drawn even in DUMMY mode), and its number is the current
		// temperature, not a forecast min/max.
		mPaint.setShadowLayer(5f, 0, 5, Color.BLACK);
		final SimpleDateFormat sdfDays = new SimpleDateFormat("EEE", Locale.getDefault());
		date = sdfDays.format(Calendar.getInstance().getTime());
		// The label box runs from 0.4275 of the height down to the icon top, and the text baseline
		// sits on the box bottom, so the weekday appears directly above the icon. At 810 px the
		// box spans 346.3 to 400 px, giving text of about 43 px.
		RectF dayDst0 = new RectF((float)(bmpBG.getWidth() * 0.02), 0.4275f * bmpBG.getHeight(), (float)(bmpBG.getWidth() * 0.05) + weatherIcon.getWidth(), daysIconStartY);
		bounds = new Rect();
        mPaint.setTextSize(dayDst0.height() * 0.8F);
		mPaint.getTextBounds(date, 0, date.length(), bounds);		
		canvas.drawText(date, dayDst0.centerX() - bounds.width() / 2, dayDst0.bottom, mPaint);
		
		//draw temperature 0
		temp = (DUMMY) ? "N/A"  : String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context));
		// The box lies below the icon, from 529 px (129 + 400) down to 0.7275 of the height, 589.3
		// px at 810. The number is shifted left by 0.6 of its width instead of 0.5 to leave room
		// for the small unit sign on its right.
		RectF tempDst0 = new RectF((float)(bmpBG.getWidth() * 0.02), weatherIcon.getHeight() + daysIconStartY, (float)(bmpBG.getWidth() * 0.035) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.7275f);
        bounds = new Rect();
        mPaint.setTextSize(tempDst0.height() * 0.8F);
		mPaint.getTextBounds(temp, 0, temp.length(), bounds);		
		canvas.drawText(temp, tempDst0.centerX() - bounds.width() * .6F, tempDst0.top + bounds.height(), mPaint);
		if (!DUMMY)
		{
			// The unit sign uses 40 percent of the box height, half the number's 80 percent. Its
			// baseline sits halfway down the number's height, so it appears raised beside it.
			mPaint.setTextSize(tempDst0.height() * 0.4f);
			if (context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0)
				canvas.drawText(" " + '\u2103', tempDst0.centerX() + (bounds.width() / 2), tempDst0.top + bounds.height() * .5F, mPaint);
			else
				canvas.drawText(" " + '\u2109', tempDst0.centerX() + (bounds.width() / 2), tempDst0.top + bounds.height() * .5F, mPaint);
		}
		
		//Draw Day 1
		weatherIcon = (DUMMY) ? BitmapFactory.decodeResource(context.getResources(),  R.drawable.animation_clear_sky_day_1) :
			BitmapFactory.decodeResource(res, res.getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).GetWidgetIcon(), "drawable", context.getPackageName()));
		weatherIcon =  Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.64f), (int)(tmpHeightDays * 0.64f), true);
		canvas.drawBitmap(weatherIcon, (float)(bmpBG.getWidth() * 0.228), daysIconStartY, null);
		
		// The shadow is cleared again, so days 1 to 4 and hours 1 to 7 are drawn flat; only hour 0
		// turns it back on.
		mPaint.setShadowLayer(0f, 0, 0, 0);
		// The day name is cut to its first three characters, so getDayNameFormatted must return at
		// least three characters or substring throws.
		date = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getDayNameFormatted().substring(0, 3);
		// Days 1 to 4 start their label box at 0.45 of the height instead of 0.4275. At 810 px
		// that is 364.5 to 400, giving text of about 32 px versus 43 px for today.
		RectF dayDst1 = new RectF((float)(bmpBG.getWidth() * 0.228), 0.45f * bmpBG.getHeight(), (float)(bmpBG.getWidth() * 0.228) + weatherIcon.getWidth(), daysIconStartY);
		bounds = new Rect();
        mPaint.setTextSize(dayDst1.height() * 0.9F);
		mPaint.getTextBounds(date, 0, date.length(), bounds);		
		canvas.drawText(date, dayDst1.centerX() - bounds.width() / 2, dayDst1.bottom, mPaint);
		
		//draw min/max 1
		temp = (DUMMY) ? "N/A"  : "" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getTemperatureMin() + "°/" +
			MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getTemperatureMax() + "°";
		// Min/max for forecast item 1, drawn as min°/max° and centered under the icon between 529
		// px and 0.6975 of the height (565 px at 810).
		RectF tempDst1 = new RectF((float)(bmpBG.getWidth() * 0.228), weatherIcon.getHeight() + daysIconStartY, (float)(bmpBG.getWidth() * 0.228) + weatherIcon.getWidth(), bmpBG.getHeight() * .6975f);
        bounds = new Rect();
        mPaint.setTextSize(tempDst1.height() * 0.9F);
		mPaint.getTextBounds(temp, 0, temp.length(), bounds);
		canvas.drawText(temp, tempDst1.centerX() - bounds.width() / 2, tempDst1.top + bounds.height(), mPaint);
		
		//Draw Day 2
		weatherIcon = (DUMMY) ? BitmapFactory.decodeResource(context.getResources(),  R.drawable.animation_clear_sky_day_1) :
			BitmapFactory.decodeResource(res, res.getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).GetWidgetIcon(), "drawable", context.getPackageName()));
		weatherIcon =  Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.64f), (int)(tmpHeightDays * 0.64f), true);
		// Days 2 and 3 repeat the day 1 steps with forecast items 2 and 3, at x = 0.42 and 0.612
		// of the width.
		canvas.drawBitmap(weatherIcon, (float)(bmpBG.getWidth() * 0.42), daysIconStartY, null);
		
		date = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getDayNameFormatted().substring(0, 3);
		RectF dayDst2 = new RectF((float)(bmpBG.getWidth() * 0.42), 0.45f * bmpBG.getHeight(), (float)(bmpBG.getWidth() * 0.42) + weatherIcon.getWidth(), daysIconStartY);
		bounds = new Rect();
        mPaint.setTextSize(dayDst2.height() * 0.9F);
		mPaint.getTextBounds(date, 0, date.length(), bounds);		
		canvas.drawText(date, dayDst2.centerX() - bounds.width() / 2, dayDst2.bottom, mPaint);
		
		//draw min/max 2
		temp = (DUMMY) ? "N/A"  : "" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getTemperatureMin() + "°/" +
			MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getTemperatureMax() + "°";
		RectF tempDst2 = new RectF((float)(bmpBG.getWidth() * 0.42), weatherIcon.getHeight() + daysIconStartY, (float)(bmpBG.getWidth() * 0.42) + weatherIcon.getWidth(), bmpBG.getHeight() * .6975f);
        bounds = new Rect();
        mPaint.setTextSize(tempDst2.height() * 0.9F);
		mPaint.getTextBounds(temp, 0, temp.length(), bounds);
		canvas.drawText(temp, tempDst2.centerX() - bounds.width() / 2, tempDst2.top + bounds.height(), mPaint);
		
		//Draw Day 3
		weatherIcon = (DUMMY) ? BitmapFactory.decodeResource(context.getResources(),  R.drawable.animation_clear_sky_day_1) :
			BitmapFactory.decodeResource(res, res.getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).GetWidgetIcon(), "drawable", context.getPackageName()));
		weatherIcon =  Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.64f), (int)(tmpHeightDays * 0.64f), true);
		canvas.drawBitmap(weatherIcon, (float)(bmpBG.getWidth() * 0.612), daysIconStartY, null);
		
		date = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getDayNameFormatted().substring(0, 3);
		RectF dayDst3 = new RectF((float)(bmpBG.getWidth() * 0.612), 0.45f * bmpBG.getHeight(), (float)(bmpBG.getWidth() * 0.612) + weatherIcon.getWidth(), daysIconStartY);
		bounds = new Rect();
        mPaint.setTextSize(dayDst3.height() * 0.9F);
		mPaint.getTextBounds(date, 0, date.length(), bounds);		
		canvas.drawText(date, dayDst3.centerX() - bounds.width() / 2, dayDst3.bottom, mPaint);
		
		//draw min/max 3
		temp = (DUMMY) ? "N/A"  : "" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getTemperatureMin() + "°/" +
			MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getTemperatureMax() + "°";
		RectF tempDst3 = new RectF((float)(bmpBG.getWidth() * 0.612), weatherIcon.getHeight() + daysIconStartY, (float)(bmpBG.getWidth() * 0.612) + weatherIcon.getWidth(), bmpBG.getHeight() * .6975f);
        bounds = new Rect();
        mPaint.setTextSize(tempDst3.height() * 0.9F);
		mPaint.getTextBounds(temp, 0, temp.length(), bounds);
		canvas.drawText(temp, tempDst3.centerX() - bounds.width() / 2, tempDst3.top + bounds.height(), mPaint);
		
		//Draw Day 4
		weatherIcon = (!DUMMY && MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() > 4) ? BitmapFactory.decodeResource(res, res.getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).GetWidgetIcon(), "drawable", context.getPackageName())) :
			BitmapFactory.decodeResource(context.getResources(),  R.drawable.animation_clear_sky_day_1);
		// The fifth day is the only forecast slot that checks the item count. With four or fewer
		// adapter items it falls back to the clear-sky icon and N/A text, just as in DUMMY mode.
		weatherIcon =  Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.64F), (int)(tmpHeightDays * 0.64F), true);
		canvas.drawBitmap(weatherIcon, (float)(bmpBG.getWidth() * 0.804), daysIconStartY, null);
		
		// The same count check is repeated for the day label and, below, for the min/max text.
		date = (!DUMMY && MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() > 4) ? MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getDayNameFormatted().substring(0, 3) : "N/A";
		RectF dayDst4 = new RectF((float)(bmpBG.getWidth() * 0.804), 0.45f * bmpBG.getHeight(), (float)(bmpBG.getWidth() * 0.804) + weatherIcon.getWidth(), daysIconStartY);
		bounds = new Rect();
        mPaint.setTextSize(dayDst4.height() * 0.9F);
		mPaint.getTextBounds(date, 0, date.length(), bounds);		
		canvas.drawText(date, dayDst4.centerX() - bounds.width() / 2, dayDst4.bottom, mPaint);
		
		//draw min/max 4
		temp = (!DUMMY && MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() > 4) ? "" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getTemperatureMin() + "°/" +
			MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getTemperatureMax() + "°" : "N/A";
		RectF tempDst4 = new RectF((float)(bmpBG.getWidth() * 0.804), weatherIcon.getHeight() + daysIconStartY, (float)(bmpBG.getWidth() * 0.804) + weatherIcon.getWidth(), bmpBG.getHeight() * .6975f);
        bounds = new Rect();
        mPaint.setTextSize(tempDst4.height() * 0.9F);
		mPaint.getTextBounds(temp, 0, temp.length(), bounds);
		canvas.drawText(temp, tempDst4.centerX() - bounds.width() / 2, tempDst4.top + bounds.height(), mPaint);
		
		// Hour 1
		weatherIcon = (DUMMY) ? BitmapFactory.decodeResource(context.getResources(),  R.drawable.animation_clear_sky_day_1) :	BitmapFactory.decodeResource(res, res.getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
		// Hourly icons are 0.439 of tmpHeightDays, 88 px at 810, with their top at
		// daysIconStartY_Hours (648 px). List entries 1 to 7 fill columns from 0.171 to 0.829 of
		// the width, and entry 0 is drawn last at the far left.
		weatherIcon =  Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.439f), (int)(tmpHeightDays * 0.439f), true);
		canvas.drawBitmap(weatherIcon, (float)(bmpBG.getWidth() * 0.171), daysIconStartY_Hours, null);		
				
		mPaint.setShadowLayer(0f, 0, 0, 0);
		date = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getDt_textFormatted();
		// The hour label box runs from 0.76 of the height down to the icon top: 615.6 to 648 px at
		// 810, so the text is 32.4 px with its baseline just above the icon.
		RectF timeDst1 = new RectF((float)(bmpBG.getWidth() * 0.171), (0.51f * bmpBG.getHeight()) + (0.25f * bmpBG.getHeight()), (float)(bmpBG.getWidth() * 0.171) + weatherIcon.getWidth(), daysIconStartY_Hours);
		bounds = new Rect();
        mPaint.setTextSize(timeDst1.height());
		mPaint.getTextBounds(date, 0, date.length(), bounds);		
		canvas.drawText(date, timeDst1.centerX() - bounds.width() / 2, timeDst1.bottom, mPaint);
	    
        // Hours 1 to 7 append a degree sign to the formatted temperature and show no unit letter;
        // only hour 0 gets the Celsius or Fahrenheit sign.
        temp = (DUMMY) ? "N/A"  : String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getMain().getTemperatureFormatted(context)) + "°";
		// tempDst0 is reused for the hour 1 temperature box, from 736 px (88 + 648) down to 0.95
		// of the height, 769.5 px at 810. tempDst2 to tempDst4 are reused the same way, while
		// tempDst5 to tempDst7 are new.
		tempDst0 = new RectF((float)(bmpBG.getWidth() * 0.171), weatherIcon.getHeight() + daysIconStartY_Hours, (float)(bmpBG.getWidth() * 0.171) + weatherIcon.getWidth(), (float)(bmpBG.getHeight() * 0.95));
        bounds = new Rect();
        mPaint.setTextSize(tempDst0.height());
		mPaint.getTextBounds(temp, 0, temp.length(), bounds);
		canvas.drawText(temp, tempDst0.centerX() - bounds.width() / 2, tempDst0.top + bounds.height(), mPaint);		
		
		// Hour 2
		weatherIcon = (DUMMY) ? BitmapFactory.decodeResource(context.getResources(),  R.drawable.animation_clear_sky_day_1) :	BitmapFactory.decodeResource(res, res.getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
		// Hours 2 to 7 repeat the hour 1 steps with list entries 2 to 7, at x = 0.281, 0.39, 0.5,
		// 0.61, 0.719 and 0.829 of the width.
		weatherIcon =  Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.439), (int)(tmpHeightDays * 0.439), true);
		canvas.drawBitmap(weatherIcon, (float)(bmpBG.getWidth() * 0.281), daysIconStartY_Hours, null);		
		date = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getDt_textFormatted();
		timeDst1 = new RectF((float)(bmpBG.getWidth() * 0.281), (0.51f * bmpBG.getHeight()) + (0.25f * bmpBG.getHeight()), (float)(bmpBG.getWidth() * 0.281) + weatherIcon.getWidth(), daysIconStartY_Hours);
		bounds = new Rect();
        mPaint.setTextSize(timeDst1.height());
		mPaint.getTextBounds(date, 0, date.length(), bounds);
		canvas.drawText(date, timeDst1.centerX() - bounds.width() / 2, timeDst1.bottom, mPaint);		
        temp = (DUMMY) ? "N/A"  : String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getMain().getTemperatureFormatted(context)) + "°";
		tempDst2 = new RectF((float)(bmpBG.getWidth() * 0.281), daysIconStartY_Hours + weatherIcon.getHeight(), (float)(bmpBG.getWidth() * 0.281) + weatherIcon.getWidth(), (float)(bmpBG.getHeight() * 0.95));
        bounds = new Rect();
        mPaint.setTextSize(tempDst2.height());
		mPaint.getTextBounds(temp, 0, temp.length(), bounds);
		canvas.drawText(temp, tempDst2.centerX() - bounds.width() / 2, tempDst2.top + bounds.height(), mPaint);		
		
		// Hour 3
		weatherIcon = (DUMMY) ? BitmapFactory.decodeResource(context.getResources(),  R.drawable.animation_clear_sky_day_1) :	BitmapFactory.decodeResource(res, res.getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
		weatherIcon =  Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.439), (int)(tmpHeightDays * 0.439), true);
		canvas.drawBitmap(weatherIcon, (float)(bmpBG.getWidth() * 0.39), daysIconStartY_Hours, null);		
		date = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getDt_textFormatted();
		timeDst1 = new RectF((float)(bmpBG.getWidth() * 0.39), (0.51f * bmpBG.getHeight()) + (0.25f * bmpBG.getHeight()), (float)(bmpBG.getWidth() * 0.39) + weatherIcon.getWidth(), daysIconStartY_Hours);
		bounds = new Rect();
        mPaint.setTextSize(timeDst1.height());
		mPaint.getTextBounds(date, 0, date.length(), bounds);
		canvas.drawText(date, timeDst1.centerX() - bounds.width() / 2, timeDst1.bottom, mPaint);		
        temp = (DUMMY) ? "N/A"  : String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getMain().getTemperatureFormatted(context)) + "°";
		tempDst3 = new RectF((float)(bmpBG.getWidth() * 0.39), daysIconStartY_Hours + weatherIcon.getHeight(), (float)(bmpBG.getWidth() * 0.39) + weatherIcon.getWidth(), (float)(bmpBG.getHeight() * 0.95));
        bounds = new Rect();
        mPaint.setTextSize(tempDst3.height());
		mPaint.getTextBounds(temp, 0, temp.length(), bounds);
		canvas.drawText(temp, tempDst3.centerX() - bounds.width() / 2, tempDst3.top + bounds.height(), mPaint);		
		
		// Hour 4
		weatherIcon = (DUMMY) ? BitmapFactory.decodeResource(context.getResources(),  R.drawable.animation_clear_sky_day_1) :	BitmapFactory.decodeResource(res, res.getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
		weatherIcon =  Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.439), (int)(tmpHeightDays * 0.439), true);
		canvas.drawBitmap(weatherIcon, (float)(bmpBG.getWidth() * 0.5), daysIconStartY_Hours, null);		
		date = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getDt_textFormatted();
		timeDst1 = new RectF((float)(bmpBG.getWidth() * 0.5), (0.51f * bmpBG.getHeight()) + (0.25f * bmpBG.getHeight()), (float)(bmpBG.getWidth() * 0.5) + weatherIcon.getWidth(), daysIconStartY_Hours);
		bounds = new Rect();
        mPaint.setTextSize(timeDst1.height());
		mPaint.getTextBounds(date, 0, date.length(), bounds);
		canvas.drawText(date, timeDst1.centerX() - bounds.width() / 2, timeDst1.bottom, mPaint);		
        temp = (DUMMY) ? "N/A"  : String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getMain().getTemperatureFormatted(context)) + "°";
		tempDst4 = new RectF((float)(bmpBG.getWidth() * 0.5), daysIconStartY_Hours + weatherIcon.getHeight(), (float)(bmpBG.getWidth() * 0.5) + weatherIcon.getWidth(), (float)(bmpBG.getHeight() * 0.95));
        bounds = new Rect();
        mPaint.setTextSize(tempDst4.height());
		mPaint.getTextBounds(temp, 0, temp.length(), bounds);
		canvas.drawText(temp, tempDst4.centerX() - bounds.width() / 2, tempDst4.top + bounds.height(), mPaint);		
		
		// Hour 5
		weatherIcon = (DUMMY) ? BitmapFactory.decodeResource(context.getResources(),  R.drawable.animation_clear_sky_day_1) :	BitmapFactory.decodeResource(res, res.getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
		weatherIcon =  Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.439), (int)(tmpHeightDays * 0.439), true);
		canvas.drawBitmap(weatherIcon, (float)(bmpBG.getWidth() * 0.61), daysIconStartY_Hours, null);		
		date = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getDt_textFormatted();
		timeDst1 = new RectF((float)(bmpBG.getWidth() * 0.61), (0.51f * bmpBG.getHeight()) + (0.25f * bmpBG.getHeight()), (float)(bmpBG.getWidth() * 0.61) + weatherIcon.getWidth(), daysIconStartY_Hours);
		bounds = new Rect();
        mPaint.setTextSize(timeDst1.height());
		mPaint.getTextBounds(date, 0, date.length(), bounds);
		canvas.drawText(date, timeDst1.centerX() - bounds.width() / 2, timeDst1.bottom, mPaint);		
        temp = (DUMMY) ? "N/A"  : String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getMain().getTemperatureFormatted(context)) + "°";
		RectF tempDst5 = new RectF((float)(bmpBG.getWidth() * 0.61), daysIconStartY_Hours + weatherIcon.getHeight(), (float)(bmpBG.getWidth() * 0.61) + weatherIcon.getWidth(), (float)(bmpBG.getHeight() * 0.95));
        bounds = new Rect();
        mPaint.setTextSize(tempDst5.height());
		mPaint.getTextBounds(temp, 0, temp.length(), bounds);
		canvas.drawText(temp, tempDst5.centerX() - bounds.width() / 2, tempDst5.top + bounds.height(), mPaint);		
		
		// Hour 6
		weatherIcon = (DUMMY) ? BitmapFactory.decodeResource(context.getResources(),  R.drawable.animation_clear_sky_day_1) :	BitmapFactory.decodeResource(res, res.getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
		weatherIcon =  Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.439), (int)(tmpHeightDays * 0.439), true);
		canvas.drawBitmap(weatherIcon, (float)(bmpBG.getWidth() * 0.719), daysIconStartY_Hours, null);		
		date = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getDt_textFormatted();
		timeDst1 = new RectF((float)(bmpBG.getWidth() * 0.719), (0.51f * bmpBG.getHeight()) + (0.25f * bmpBG.getHeight()), (float)(bmpBG.getWidth() * 0.719) + weatherIcon.getWidth(), daysIconStartY_Hours);
		bounds = new Rect();
        mPaint.setTextSize(timeDst1.height());
		mPaint.getTextBounds(date, 0, date.length(), bounds);
		canvas.drawText(date, timeDst1.centerX() - bounds.width() / 2, timeDst1.bottom, mPaint);		
        temp = (DUMMY) ? "N/A"  : String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getMain().getTemperatureFormatted(context)) + "°";
		RectF tempDst6 = new RectF((float)(bmpBG.getWidth() * 0.719), daysIconStartY_Hours + weatherIcon.getHeight(), (float)(bmpBG.getWidth() * 0.719) + weatherIcon.getWidth(), (float)(bmpBG.getHeight() * 0.95));
        bounds = new Rect();
        mPaint.setTextSize(tempDst6.height());
		mPaint.getTextBounds(temp, 0, temp.length(), bounds);
		canvas.drawText(temp, tempDst6.centerX() - bounds.width() / 2, tempDst6.top + bounds.height(), mPaint);		
		
		// Hour 7
		weatherIcon = (DUMMY) ? BitmapFactory.decodeResource(context.getResources(),  R.drawable.animation_clear_sky_day_1) :	BitmapFactory.decodeResource(res, res.getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
		weatherIcon =  Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.439), (int)(tmpHeightDays * 0.439), true);
		canvas.drawBitmap(weatherIcon, (float)(bmpBG.getWidth() * 0.829), daysIconStartY_Hours, null);		
		date = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getDt_textFormatted();
		timeDst1 = new RectF((float)(bmpBG.getWidth() * 0.829), (0.51f * bmpBG.getHeight()) + (0.25f * bmpBG.getHeight()), (float)(bmpBG.getWidth() * 0.829) + weatherIcon.getWidth(), daysIconStartY_Hours);
		bounds = new Rect();
        mPaint.setTextSize(timeDst1.height());
		mPaint.getTextBounds(date, 0, date.length(), bounds);
		canvas.drawText(date, timeDst1.centerX() - bounds.width() / 2, timeDst1.bottom, mPaint);		
        temp = (DUMMY) ? "N/A"  : String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getMain().getTemperatureFormatted(context)) + "°";
		RectF tempDst7 = new RectF((float)(bmpBG.getWidth() * 0.829), daysIconStartY_Hours + weatherIcon.getHeight(), (float)(bmpBG.getWidth() * 0.829) + weatherIcon.getWidth(), (float)(bmpBG.getHeight() * 0.95));
        bounds = new Rect();
        mPaint.setTextSize(tempDst7.height());
		mPaint.getTextBounds(temp, 0, temp.length(), bounds);
		canvas.drawText(temp, tempDst7.centerX() - bounds.width() / 2, tempDst7.top + bounds.height(), mPaint);		
		
		// Hour 0
		weatherIcon = (DUMMY) ? BitmapFactory.decodeResource(context.getResources(),  R.drawable.animation_clear_sky_day_1) :	BitmapFactory.decodeResource(res, res.getIdentifier((MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getWeathers().get(0).GetWidgetIcon()), "drawable", context.getPackageName()));
		// Hour 0 is drawn last but sits leftmost at 0.061 of the width, left of hour 1 at 0.171.
		// Its text boxes start at 0.02 of the width, so they are wider than those of the other
		// hour columns.
		weatherIcon =  Bitmap.createScaledBitmap(weatherIcon, (int)(tmpHeightDays * 0.439f), (int)(tmpHeightDays * 0.439f), true);
		canvas.drawBitmap(weatherIcon, (float)(bmpBG.getWidth() * 0.061), daysIconStartY_Hours, null);	
		
		// The shadow is restored only for this column, matching day 0.
		mPaint.setShadowLayer(5f, 0, 5, Color.BLACK);
		// Each letter h is removed so the digits can be centered on their own, and a smaller h is
		// drawn after them below; in DUMMY mode N/A is drawn with no suffix.
		date = (DUMMY) ? "N/A"  : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getDt_textFormatted().replace("h", "");
		// The label box runs from 0.74 of the height down to 648 px (599.4 to 648 at 810), so the
		// hour digits use 48.6 px text, larger than hours 1 to 7.
		timeDst1 = new RectF((float)(bmpBG.getWidth() * 0.02), (0.49f * bmpBG.getHeight()) + (0.25f * bmpBG.getHeight()), (float)(bmpBG.getWidth() * 0.061) + weatherIcon.getWidth(), daysIconStartY_Hours);
		bounds = new Rect();
        mPaint.setTextSize(timeDst1.height());
		mPaint.getTextBounds(date, 0, date.length(), bounds);		
		canvas.drawText(date, timeDst1.centerX() - bounds.width() / 2, timeDst1.bottom, mPaint);
		if (!DUMMY)
		{
			// smaller hour suffix after the hour value
			date = "h";
			// The suffix is two thirds of the label size and starts two thirds of the digits'
			// width right of the center, just past their right edge at one half.
			mPaint.setTextSize(timeDst1.height() * 2 / 3);
			canvas.drawText(date, timeDst1.centerX() + bounds.width() * 2 / 3, timeDst1.bottom, mPaint);
		}
	    
        // The current slot's temperature has no degree sign appended; the unit sign is drawn
        // separately, as for day 0.
        temp = (DUMMY) ? "N/A"  : String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getMain().getTemperatureFormatted(context));
		// The box reaches 0.98 of the height, lower than the 0.95 of the other hours, and the text
		// is 80 percent of it: about 46 px at 810 versus 33.5 px for hours 1 to 7.
		tempDst0 = new RectF((float)(bmpBG.getWidth() * 0.02), weatherIcon.getHeight() + daysIconStartY_Hours, (float)(bmpBG.getWidth() * 0.061) + weatherIcon.getWidth(), bmpBG.getHeight() * .98f);
        bounds = new Rect();
        mPaint.setTextSize(tempDst0.height() * 0.80f);
		mPaint.getTextBounds(temp, 0, temp.length(), bounds);
		canvas.drawText(temp, tempDst0.centerX() - bounds.width() * .5F, tempDst0.top + bounds.height(), mPaint);	
		if (!DUMMY)
		{
			mPaint.setTextSize(tempDst0.height() * 0.4f);
			if (context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0)
				canvas.drawText(" " + '\u2103', tempDst0.centerX() + (bounds.width() / 2), tempDst0.top + bounds.height() * .5F, mPaint);
			else
				canvas.drawText(" " + '\u2109', tempDst0.centerX() + (bounds.width() / 2), tempDst0.top + bounds.height() * .5F, mPaint);
		}
		
		// Recycling frees pixel memory at once instead of waiting for garbage collection, and a
		// recycled bitmap must not be drawn again. bmpBG has already been painted into rez, so rez
		// keeps the background.
		if (bmpBG != null)
			bmpBG.recycle();
		
		// At this point weatherIcon holds the hour 0 icon and tmpBmp the sunset icon, the last
		// ones assigned to each.
		if (weatherIcon != null)
			weatherIcon.recycle();
		
		if (tmpBmp != null)
			tmpBmp.recycle();
		
        // The finished bitmap is set as the image of R.id.imgBackground, and the same view id also
        // receives the tap action below.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget4x4);
        views.setImageViewBitmap(R.id.imgBackground, rez);

    	// The launch is marked with the extra OPEN_FROM_WIDGET set to true. CLEAR_TOP clears any
    	// activities above an existing MainActivity in its task, and NEW_TASK lets the start
    	// happen from outside an activity.
    	Intent intent = new Intent(context, MainActivity.class);
    	intent.putExtra("OPEN_FROM_WIDGET", true);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Setting the data to the intent's own URI form makes that data part of the intent's
		// identity when PendingIntent looks for an existing match.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		// With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent keeps its
		// identity and has its extras replaced instead of a new one being created.
		PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.imgBackground, pendIntent);
	
		// An IllegalArgumentException from the update is caught here, printed to the log and
		// reported with a short toast; the method then continues to the recycle step.
		try
        {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            Toast.makeText(context, "ERROR EXCEPTION!", Toast.LENGTH_SHORT).show();
        }

		// rez is recycled only after updateAppWidget has received the views that hold it.
		if (rez != null)
		rez.recycle();
	}
}
