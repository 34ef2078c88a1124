package com.melbetix.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.melbetix.camscanner.pdf.scanner.camscanner.Application;
import com.melbetix.camscanner.pdf.scanner.camscanner.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start on its host, Robolectric: starts the launcher activity named by the manifest the
 * way a launcher does, follows each screen it hands over to, prints the screen that is showing and
 * writes a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts the launcher activity and each screen it hands over to; returns the one showing. */
    static Activity launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            // A screen of the app hands over; what names none, such as the permission dialog, is the system's.
            do {
                intent = shadowOf(screen).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
        return screen;
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("Showing: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals(StartActivity.class, screen.getClass());
        TextView button = screen.findViewById(R.id.btn_scan_pdf);
        assertSame(Application.getApp().getTypeFace(3), button.getTypeface());
    }
}
