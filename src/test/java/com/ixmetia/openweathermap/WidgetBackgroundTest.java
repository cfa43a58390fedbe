/*
 * Places the 1x1 widget through Robolectric's app widget shadow with native graphics and reads a
 * pixel of the bitmap it draws. It checks that the SELECTED_BG and BG_OPACITY preferences change
 * that pixel's color and alpha. It also checks the sample size ImageHelper picks when it decodes a
 * background.
 */
package com.ixmetia.openweathermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ixmetia.openweathermap.helper.ImageHelper;
import com.ixmetia.openweathermap.widgets.WeatherWidget1x1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The widgets' background, in real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.KeepPixelsBitmap.class)
public class WidgetBackgroundTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /** A pixel of the placed 1x1 widget where only the background shows: left edge, mid height. */
    private int backgroundPixel() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(application));
        int id = widgets.createWidget(WeatherWidget1x1.class, R.layout.weather_widget1x1);
        // The widget's root view must be an ImageView holding a BitmapDrawable; otherwise the cast
        // fails.
        Bitmap picture = ((BitmapDrawable) ((ImageView) widgets.getViewFor(id)).getDrawable()).getBitmap();
        // A tenth of the width in and half the height down, a point expected to show only the
        // background.
        return picture.getPixel(picture.getWidth() / 10, picture.getHeight() / 2);
    }

    @Test
    public void selectedBackgroundAndOpacityChangeTheBackgroundDrawn() {
        int dark = backgroundPixel();
        // With no preference set, the background is expected to be opaque and dark.
        assertEquals(255, Color.alpha(dark));
        assertTrue(Integer.toHexString(dark), Color.red(dark) < 100);

        application.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("SELECTED_BG", 1).putFloat("BG_OPACITY", 0.5f).commit();
        int light = backgroundPixel();
        // An opacity of 0.5 gives 0.5 × 255 = 127.5, so the alpha is expected at 127, with a
        // tolerance of 2 for rounding.
        assertEquals(127, Color.alpha(light), 2);
        assertTrue(Integer.toHexString(light), Color.red(light) > 180);
    }

    @Test
    public void backgroundsAreDecodedByThePowerOfTwoThatStillCoversTheSize() {
        // widget4x4_0 is 512 px square: a sample of 2 gives 256, while 4 would give less than 200.
        assertEquals(256, ImageHelper.decodeSampledBitmapFromResource(application.getResources(), R.drawable.widget4x4_0, 200, 200).getWidth());
        // At 300 a sample of 2 would give 256, under the 300 asked for, so the full 512 is kept.
        assertEquals(512, ImageHelper.decodeSampledBitmapFromResource(application.getResources(), R.drawable.widget4x4_0, 300, 300).getWidth());
    }
}
