package com.ixmetia.openweathermap;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;

import weatherapi.WeatherApiStub;

/**
 * The README's start (not a test; surefire's own patterns leave it out): runs the app in
 * Robolectric, its Android host here, against the API stand-in with its sample cities. It opens
 * MainActivity, types the city (-Dcity=…, London by default; empty leaves the widgets DUMMY),
 * taps Update, places one widget of each kind through its provider and writes each widget's
 * picture to target/widgets/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = Host.KeepPixelsBitmap.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WeatherApiStub api = Host.startApi();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtCity)).setText(System.getProperty("city", "London"));
        activity.findViewById(R.id.btnUpdate).performClick();
        TextView status = activity.findViewById(R.id.txtStatus);
        String loading = status.getText().toString();
        Host.waitFor(() -> !status.getText().toString().equals(loading));
        System.out.println("Status: " + status.getText());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        File folder = new File("target/widgets");
        folder.mkdirs();
        for (int i = 0; i < WidgetsTest.PROVIDERS.size(); i++) {
            int id = widgets.createWidget(WidgetsTest.PROVIDERS.get(i), WidgetsTest.LAYOUTS[i]);
            Bitmap picture = ((BitmapDrawable) ((ImageView) widgets.getViewFor(id)).getDrawable()).getBitmap();
            File png = new File(folder, WidgetsTest.PROVIDERS.get(i).getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + png + " (" + picture.getWidth() + "x" + picture.getHeight() + ")");
        }
        api.stop();
    }
}
