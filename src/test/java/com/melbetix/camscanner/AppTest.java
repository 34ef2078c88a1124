package com.melbetix.camscanner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;

import com.melbetix.camscanner.pdf.scanner.camscanner.activity.SplashScreen;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.Constant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: each starts behind the splash, as the app does, with ads on and no pages
 * picked; screens are started from the intents the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Corners of the page in {@link #photo}: top-left, top-right, bottom-left, bottom-right. */
    static final float[][] PAGE = {{60, 50}, {330, 70}, {40, 420}, {350, 400}};

    @Before
    public void startBehindSplash() throws Exception {
        // FileProvider keeps its roots in a static cache, but each test has its own folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        SplashScreen.ads = true;
        SplashScreen.adtype = "admob";
        SplashScreen.increment = 1;
        Constant.selectedImageList.clear();
        Robolectric.buildActivity(SplashScreen.class).setup();
    }

    /** Runs the main looper until the condition holds; background tasks post back to it. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the screen that the activity asked for last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent;
        do { // what names no screen, such as the permission dialog, is the system's
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull(intent);
        } while (intent.getComponent() == null);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A photo of a light page with dark lines of text on a dark ground, 400 x 480. */
    static void photo(OutputStream out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 40, 40));
        Path page = new Path();
        page.moveTo(PAGE[0][0], PAGE[0][1]);
        page.lineTo(PAGE[1][0], PAGE[1][1]);
        page.lineTo(PAGE[3][0], PAGE[3][1]);
        page.lineTo(PAGE[2][0], PAGE[2][1]);
        page.close();
        Paint paint = new Paint();
        paint.setColor(Color.rgb(230, 230, 230));
        canvas.drawPath(page, paint);
        paint.setColor(Color.rgb(30, 30, 30));
        for (int y = 120; y < 360; y += 30) {
            canvas.drawRect(100, y, 290, y + 8, paint);
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
    }

    /** A page image file of the given colour, as a saved scan. */
    static String scan(File folder, String name, int color) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
