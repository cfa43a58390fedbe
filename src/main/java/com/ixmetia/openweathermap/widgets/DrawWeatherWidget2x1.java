/*
 * Renders a two-by-one weather banner off-screen and hands it to the home-screen widget. Sizes
 * come from display width and appearance from MY_PREF, and the background is drawn with the stored
 * alpha. The icon goes on the left and a bold temperature with a small unit sign on the right
 * half. The city and country run across the top and the weather description along the bottom. With
 * DUMMY true, a fixed icon is used and every text is "N/A". The bitmap goes into a RemoteViews
 * whose tap opens MainActivity.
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

public class DrawWeatherWidget2x1 {


	/**
	 * When DUMMY is false, MyWeatherHelper must already hold current weather with at least one
	 * weather entry and five-day data with a city, because these are read without checks.
	 */
	public static void updateAppWidget(Context context,AppWidgetManager appWidgetManager,int appWidgetId,boolean DUMMY)
	{
		Log.e("WIDGET" , "Drawing WeatherWidget2x1");

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		SharedPreferences appSettings = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		int selectedBg = appSettings.getInt("SELECTED_BG", 0);

		Bitmap bmpBG=ImageHelper.decodeSampledBitmapFromResource(context.getResources(),
				context.getResources().getIdentifier("widget2x1_"+selectedBg, "drawable",context.getPackageName()), 
				metrics.widthPixels, metrics.widthPixels);  
		// The banner is half the screen width by a quarter of it, so a 1080 px display gives 540 x
		// 270.
		bmpBG=Bitmap.createScaledBitmap(bmpBG,metrics.widthPixels/2,metrics.widthPixels/4, true);

		Bitmap weatherIcon;

		// weather icon
		if(DUMMY)
			weatherIcon = BitmapFactory.decodeResource( context.getResources(), R.drawable.animation_clear_sky_day_1);  
		else
			weatherIcon = BitmapFactory.decodeResource( context.getResources(), 
					context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).GetWidgetIcon(), "drawable",context.getPackageName()));

		// The icon is a square 85% of the banner height. Drawn at y = 7.5% of the height, it
		// leaves equal 7.5% margins above and below; 270 px gives a 229 px icon at y 20.25.
		weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int)(bmpBG.getHeight()*0.85), (int)(bmpBG.getHeight()*0.85), true);

		Paint paintAlpha = new Paint();
		paintAlpha.setAntiAlias(true);
		int alpha = (int) (appSettings.getFloat("BG_OPACITY", 1) * 255f);
		// Alpha comes from the BG_OPACITY fraction (0 to 1) and is applied to the background only;
		// the icon and text are drawn opaque.
		paintAlpha.setAlpha(alpha);

		Bitmap rez = Bitmap.createBitmap(bmpBG.getWidth(), bmpBG.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rez);
		canvas.drawBitmap(bmpBG, 0, 0,paintAlpha);

		canvas.drawBitmap(weatherIcon, 0, (float)(bmpBG.getHeight()*0.075), null);  
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(ContextCompat.getColor(context, context.getResources().getIdentifier("txt_widget_color_"+ selectedBg, "color", context.getPackageName())));

		mPaint.setStyle(Paint.Style.FILL); // setting text style to fill
		mPaint.setShadowLayer(6, 0, 10, Color.BLACK);

		mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name)));

		Typeface plain = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name));
		Typeface bold = Typeface.create(plain, Typeface.BOLD);
		// Bold is for the temperature and its "N/A" placeholder; the plain font is set back before
		// the city and description are drawn.
		mPaint.setTypeface(bold);

		String text;

		if(DUMMY)
		{
			text = "N/A";
			// This box is the right half of the banner. The placeholder is 40% of its height, 108
			// on a 270 px banner, and starts 30% of its own width left of the centre line.
			RectF mRectF = new RectF(bmpBG.getWidth()*0.5f, 0, bmpBG.getWidth(), bmpBG.getHeight()); // setting the start and end coordinates of bounding rectangle to fill
			mPaint.setTextSize(mRectF.height()*(float)0.4); // setting text size
			Rect bounds = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), bounds);
			canvas.drawText(text, bmpBG.getWidth()/2 -bounds.width()*(float)0.3, mRectF.centerY()+bounds.height()/2,mPaint);
		}
		else
		{
			text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context));
			RectF mRectF = new RectF(bmpBG.getWidth()*0.5f, 0, bmpBG.getWidth(), bmpBG.getHeight()); // setting the start and end coordinates of bounding rectangle to fill
			Rect bounds = new Rect();
			//  degree to put at end of text
			String degreeFormat;
			// The unit sign is chosen once here and shared by all three layouts below.
			if(appSettings.getInt("TEMPERATURE_VALUE", 0) == 0)
				degreeFormat = "\u2103"; // degrees C
			else
				degreeFormat = "\u2109";
			// Layout depends on character count. A single digit at 70% of the box height (189 on
			// 270 px) is shifted right of the box edge by 0.7 of its own width.
			if(text.length() == 1 ) // 1 char (1)
			{
				mPaint.setTextSize(mRectF.height()*(float)0.70); // setting text size
				mPaint.getTextBounds(text, 0, text.length(), bounds);
				canvas.drawText(text, mRectF.left + bounds.width()*(float)0.7 ,mRectF.centerY() + bounds.height()*(float)0.4 ,mPaint);
				mPaint.setTextSize(mPaint.getTextSize()*(float)0.3); // smaller size for degree sign
				// The sign is 30% of the number size and starts two number widths into the box.
				// Its baseline is 0.3 of the number height above centre, so it reads as
				// superscript. The bounds still hold the full-size number.
				canvas.drawText(degreeFormat, mRectF.left + bounds.width()*2, mRectF.centerY() - bounds.height()*(float)0.3,mPaint);
			}
			else if(text.length() == 2)  // 2 char (10)
			{
				mPaint.setTextSize(mRectF.height()*(float)0.7); // setting text size
				mPaint.getTextBounds(text, 0, text.length(), bounds);
				// Two characters start right at the box's left edge.
				canvas.drawText(text, mRectF.left ,mRectF.centerY() + bounds.height()*(float)0.4,mPaint);
				mPaint.setTextSize(mPaint.getTextSize() * (float)0.3); // smaller size for degree sign
				// The sign starts one tenth of the number width past the number's right edge.
				canvas.drawText(degreeFormat, mRectF.left + bounds.width() + bounds.width()*(float)0.1, mRectF.centerY() - bounds.height()*(float)0.28,mPaint);
			}
			else
			{    // 3 or more char  (-10)
				mPaint.setTextSize(mRectF.height()*(float)0.7); // setting text size
				mPaint.getTextBounds(text, 0, text.length(), bounds);
				// Three or more characters, such as "-10", start 20% of their width left of the
				// half line, reaching into the icon side to leave room for the sign.
				canvas.drawText(text, mRectF.left - bounds.width()*(float)0.2 ,mRectF.centerY() + bounds.height()*(float)0.45 ,mPaint);
				mPaint.setTextSize(mPaint.getTextSize()*(float)0.3); // smaller size for degree sign
				// The sign's x works out to left + 0.81 x width. With the box at 270 and a 300 px
				// wide number, 270 - 66 + 309 = 513.
				canvas.drawText(degreeFormat, (mRectF.left - bounds.width()*(float)0.22) + (bounds.width() + bounds.width()*(float)0.03), mRectF.centerY() - bounds.height()*(float)0.25,mPaint);
			}
		}
		// setting back to old values for other text to draw
		mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name))); // set back to use custom font

		// city and country
		if(DUMMY)
			text = "N/A";
		else
			text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getNameAndCountryFormated();
		// The top strip is 15% of the height (40.5 on 270 px). The text size equals the strip
		// height, and the text is centred both ways.
		RectF mRectF = new RectF( 0, 0, bmpBG.getWidth(), bmpBG.getHeight()*0.15f); // setting the start and end coordinates of bounding rectangle to fill
		Rect bounds = new Rect();
		mPaint.setTextSize(mRectF.height()); // setting text size
		mPaint.getTextBounds(text, 0, text.length(), bounds);
		canvas.drawText(text, mRectF.centerX() - bounds.width()*(float)0.5, mRectF.centerY()+bounds.height()*(float)0.5, mPaint);

		// description
		if(DUMMY)
			text = "N/A";
		else
			text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain();

		// The bottom strip runs from 80.5% to 95.5% of the height, the same 15% as the top, and
		// holds the first weather entry's main description.
		RectF mRectF1 = new RectF(0 , bmpBG.getHeight()*0.805f, bmpBG.getWidth(), bmpBG.getHeight()*0.955f); // setting the start and end coordinates of bounding rectangle to fill

		Rect bounds1 = new Rect();
		mPaint.setTextSize(mRectF1.height());
		mPaint.getTextBounds(text, 0, text.length(), bounds1);
		canvas.drawText(text, mRectF1.centerX() - bounds1.width()*(float)0.5, mRectF1.centerY()+bounds1.height()*(float)0.5,mPaint);
		// The source bitmaps can be recycled because their pixels are already copied into rez.
		if(bmpBG!=null)bmpBG.recycle();
		if(weatherIcon!=null)weatherIcon.recycle();
		// set remote view of widget
		RemoteViews  views = new RemoteViews(context.getPackageName(), R.layout.weather_widget2x1);
		views.setImageViewBitmap(R.id.imgBackground, rez);

		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("OPEN_FROM_WIDGET", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The intent's URI form becomes its data, so its extras count when PendingIntent decides
		// which existing instance to reuse under request code 0.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.imgBackground, pendIntent);

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
		// The bitmap is recycled only after updateAppWidget has been given the views that
		// reference it.
		if(rez!=null)rez.recycle();
	}

}
