package com.ixmetia.openweathermap;

import static android.os.Build.VERSION_CODES.O;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixmetia.openweathermap.helper.MyWeatherHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNativeBitmap;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import weatherapi.WeatherApiStub;

/** What the tests and the README's start share, as the Android host (Robolectric) would. */
public final class Host {

    /** Starts the API stand-in with the sample cities and points MY_PREF API_URL at it. */
    public static WeatherApiStub startApi() throws IOException {
        WeatherApiStub api = new WeatherApiStub(Paths.get("stubs/cities.json"));
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putString("API_URL", api.getBaseUrl()).commit();
        return api;
    }

    /** Runs the main looper, where a load's answer arrives, until done holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Before each test: no weather loaded and the API stand-in started; after it, the stand-in stopped. */
    public static class Api extends ExternalResource {
        public WeatherApiStub stub;

        @Override
        protected void before() throws Exception {
            forgetWeather();
            stub = startApi();
        }

        @Override
        protected void after() {
            stub.stop();
        }
    }

    /** Loads the city through the app's own call; answers the reason, null on success. */
    public static String load(String city) throws InterruptedException {
        String[] reason = {"no answer"};
        boolean[] answered = {false};
        MyWeatherHelper.getMyWeatherHelper().LoadWeather(RuntimeEnvironment.getApplication(), city, r -> {
            reason[0] = r;
            answered[0] = true;
        });
        waitFor(() -> answered[0]);
        return reason[0];
    }

    /** Forgets the loaded weather, as a new start of the app would. */
    public static void forgetWeather() throws ReflectiveOperationException {
        Field instance = MyWeatherHelper.class.getDeclaredField("myWeatherHelper");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The LEGACY canvas, which also keeps the texts drawn so that a test can read them. */
    @Implements(Canvas.class)
    public static class TextRecordingCanvas extends ShadowLegacyCanvas {
        public static final List<String> texts = new ArrayList<>();

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    /** A NATIVE bitmap whose pixels outlive recycle(), as a launcher's own copy would. */
    @Implements(value = Bitmap.class, minSdk = O, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class KeepPixelsBitmap extends ShadowNativeBitmap {
        @Implementation
        protected void recycle() {
        }
    }
}
