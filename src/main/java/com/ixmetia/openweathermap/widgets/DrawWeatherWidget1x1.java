/*
 * Renders a square weather tile off-screen and hands it to the home-screen widget. Display width
 * sets the size, and MY_PREF sets the background index, opacity and unit. The chosen background is
 * drawn with the stored alpha, then the weather icon, a bold temperature with a half-size unit
 * sign, and the city name. The finished bitmap becomes the image of a RemoteViews whose tap opens
 * MainActivity. With DUMMY true, a fixed icon and "N/A" texts replace all weather data.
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
import android.graphics.Paint;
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

public class DrawWeatherWidget1x1 {
	

	/**
	 * When DUMMY is false, MyWeatherHelper must already hold current weather with at least one
	 * weather entry and five-day data with a city, because these are read without checks.
	 */
	public static void updateAppWidget(Context context,AppWidgetManager appWidgetManager,int appWidgetId,boolean DUMMY)
	{
		Log.e("WIDGET" , "Drawing WeatherWidget1x1");
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		SharedPreferences appSettings = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		int selectedBg = appSettings.getInt("SELECTED_BG", 0);

		Bitmap bmpBG=ImageHelper.decodeSampledBitmapFromResource(context.getResources(),
				context.getResources().getIdentifier("widget1x1_"+selectedBg, "drawable",context.getPackageName()), 
				metrics.widthPixels, metrics.widthPixels);  
		// The background is decoded sampled against full screen width, then scaled to a square a
		// quarter of the screen wide. Every later position is a fraction of this size; a 1080 px
		// display gives 270 x 270.
		bmpBG=Bitmap.createScaledBitmap(bmpBG,metrics.widthPixels/4,metrics.widthPixels/4, true);

		Bitmap weatherIcon;
		// weather icon
		if(DUMMY)
			weatherIcon = BitmapFactory.decodeResource( context.getResources(), R.drawable.animation_clear_sky_day_1);  
		else
			weatherIcon = BitmapFactory.decodeResource( context.getResources(), 
					context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).GetWidgetIcon(), "drawable",context.getPackageName()));

		// The icon's sides are 44% of the tile: 270 x 0.44 = 118.8, truncated to 118.
		weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int)(bmpBG.getWidth()*0.44), (int)(bmpBG.getHeight()*0.44), true);
		// *** temperature ***
		RectF mRectF = new RectF(bmpBG.getWidth() * 0.2f, bmpBG.getHeight() * 0.63f, bmpBG.getWidth() * 0.77f, bmpBG.getHeight() * 0.92f); // setting the start and end coordinates of bounding rectangle to fill
		Rect bounds = new Rect();
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(ContextCompat.getColor(context, context.getResources().getIdentifier("txt_widget_color_"+ selectedBg, "color", context.getPackageName())));

		mPaint.setTextSize(mRectF.height()); // setting text size
		mPaint.setStyle(Paint.Style.FILL); // setting text style to fill
		mPaint.setShadowLayer(6, 0, 10, Color.BLACK);
		mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name)));

		Paint paintAlpha = new Paint();
		paintAlpha.setAntiAlias(true);
		// BG_OPACITY is a fraction from 0 to 1, with fully opaque as the default; 0.5 gives alpha
		// 127. Only the background is drawn with this paint, so the icon and text stay opaque.
		int alpha = (int) (appSettings.getFloat("BG_OPACITY", 1) * 255f);
		paintAlpha.setAlpha(alpha);

		String text;
		Bitmap rez = Bitmap.createBitmap(bmpBG.getWidth(), bmpBG.getWidth(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rez);
		canvas.drawBitmap(bmpBG, 0, 0,paintAlpha);
		// The icon's left edge is at 28% of the width, so on a 270 px tile it runs from 75.6 to
		// about 193.6.
		canvas.drawBitmap(weatherIcon, (float)(bmpBG.getWidth() *0.28), 0, null);  
		//Force temperature text to be bold.
		Typeface plain = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name));
		// Requesting BOLD from the custom font lets Android synthesize bold if the font has no
		// bold face.
		Typeface bold = Typeface.create(plain, Typeface.BOLD);
		mPaint.setTypeface(bold);
		if(DUMMY){
			text = "N/A";
			mPaint.getTextBounds(text, 0, text.length(), bounds);
			// Centres the text on the box: x moves left by half the measured width, and the
			// baseline sits half the text height below the box centre.
			canvas.drawText(text, mRectF.centerX() - (float)0.5*bounds.width() , mRectF.centerY()+bounds.height()/2, mPaint); 
		}
		else 
		{
			text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context));
			mPaint.getTextBounds(text, 0, text.length(), bounds);
			// For one or two characters, the bounds measured at full size place a half-size unit
			// sign at the number's right edge, on the box centre line, so it sits raised beside
			// the number. The number is then drawn centred at full size.
			if(text.length() <= 2) // check text length (1 or 2 characters)
			{
				// check for -
				if(text.length() == 2 && text.contains("-"))
				{
					mPaint.setTextSize(mPaint.getTextSize()/2);
					// TEMPERATURE_VALUE 0 selects the Celsius sign and any other value Fahrenheit;
					// the leading space keeps the sign off the digits.
					if(context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0)  // degrees C
						canvas.drawText(" \u2103", mRectF.centerX()+ bounds.width()/2,mRectF.centerY(),mPaint);
					else
						canvas.drawText(" \u2109", mRectF.centerX()+ bounds.width()/2,mRectF.centerY(),mPaint);
					mPaint.setTextSize(mPaint.getTextSize()*2); // setting back to old size
					canvas.drawText(text, mRectF.centerX() - (float)0.5*bounds.width() , mRectF.centerY()+bounds.height()/2, mPaint); 
				}
				else 
				{
					mPaint.setTextSize(mPaint.getTextSize()/2);
					if(context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0)  // degrees C
						canvas.drawText(" \u2103", mRectF.centerX()+ bounds.width()/2,mRectF.centerY(),mPaint);
					else
						canvas.drawText(" \u2109", mRectF.centerX()+ bounds.width()/2,mRectF.centerY(),mPaint);
					mPaint.setTextSize(mPaint.getTextSize()*2); // setting back to old size
					canvas.drawText(text, mRectF.centerX() - (float)0.5*bounds.width() , mRectF.centerY()+bounds.height()/2, mPaint); 
				}
			}
			else  // 3 char
			{
				// Longer strings such as "-10" use a box ending at 63% instead of 77%. On a 270 px
				// tile this moves its centre from 131 to 112, so the wider number and its sign
				// fit.
				RectF mRectF2 = new RectF(bmpBG.getWidth() * 0.2f, bmpBG.getHeight() * 0.63f, bmpBG.getWidth() * 0.63f, bmpBG.getHeight() * 0.92f); // setting the start and end coordinates of bounding rectangle to fill

				mPaint.setTextSize(mPaint.getTextSize()*(float)0.50);
				if(context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0)  // degrees C
					canvas.drawText(" \u2103", mRectF2.centerX()+ bounds.width()/2,mRectF2.centerY(),mPaint);
				else
					canvas.drawText(" \u2109", mRectF2.centerX()+ bounds.width()/2,mRectF2.centerY(),mPaint);
				mPaint.setTextSize(mPaint.getTextSize()*2); // setting back to old size
				canvas.drawText(text, mRectF2.centerX()- (float)0.5*bounds.width() , mRectF2.centerY()+bounds.height()/2, mPaint); 
			}
		}
		// setting back to old values for other text to draw
		mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name))); // set back to use custom font
		// Bold and shadow apply only to the temperature; the city name is drawn in the plain
		// custom font without shadow.
		mPaint.setShadowLayer(0, 0, 0, 0); // set back to to no shadow

		// city name
		RectF mRectF1 = new RectF(bmpBG.getWidth() * (float)0.17, bmpBG.getHeight() * (float)0.4,bmpBG.getWidth() * (float)0.83, bmpBG.getHeight() * (float)0.59); 
		Rect bounds1 = new Rect();

		// City text is 55% of the box height, dropping to 45% for names of 13 or more characters.
		// On 270 px the box is 51.3 tall, giving 28.2 or 23.1.
		mPaint.setTextSize(mRectF1.height()*(float)0.55); // setting text size
		if(DUMMY)
		{
			text = "N/A";

		}
		else
			text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getName();

		if(text.length() >= 13)
			mPaint.setTextSize(mRectF1.height()*(float)0.45);
		mPaint.getTextBounds(text, 0, text.length(), bounds1);
		canvas.drawText(text, mRectF1.centerX()-bounds1.width()/2, mRectF1.centerY()+bounds1.height()/2, mPaint);
		// The source bitmaps can be recycled here because their pixels are already drawn into rez.
		if(bmpBG!=null)bmpBG.recycle();
		if(weatherIcon!=null)weatherIcon.recycle();
		// set remote view of widget
		RemoteViews  views = new RemoteViews(context.getPackageName(), R.layout.weather_widget1x1);
		views.setImageViewBitmap(R.id.imgBackground, rez);

		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("OPEN_FROM_WIDGET", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The intent's own URI form becomes its data. PendingIntent matching ignores extras but
		// compares data, so the extras now count toward which PendingIntent is reused.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		// FLAG_UPDATE_CURRENT reuses any matching PendingIntent for request code 0 and overwrites
		// its extras with these.
		PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.imgBackground, pendIntent);

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
		// The bitmap is recycled only after the widget manager has received the views holding it.
		if(rez!=null)rez.recycle();
	}

}
