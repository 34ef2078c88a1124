/*
 * Tests the home screen's buttons and the pacing of interstitial ads. The first test checks that
 * each home button starts its screen, with the "isPdf" extra telling the camera which kind of scan
 * to make. The second uses the PDF tab of the creations screen as a paced action, starting from
 * the increment of 1 set in the shared setup.
 */
package com.melbetix.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melbetix.camscanner.pdf.scanner.camscanner.StartActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.activity.SplashScreen;
import com.melbetix.camscanner.pdf.scanner.camscanner.camera.CameraActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.mycreation.MyCreationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    @Test
    public void homeControlsReachTheirScreens() throws Exception {
        StartActivity home = (StartActivity) StartApp.launch();
        home.findViewById(R.id.btn_scan_pdf).performClick();
        // "isPdf" is read with a default of true, so the false for the image button must come from
        // the extra itself.
        assertTrue(next(home, CameraActivity.class).getIntent().getBooleanExtra("isPdf", true));
        home.findViewById(R.id.btn_scan_image).performClick();
        assertFalse(next(home, CameraActivity.class).getIntent().getBooleanExtra("isPdf", true));
        home.findViewById(R.id.btn_my_creation).performClick();
        next(home, MyCreationActivity.class);
    }

    @Test
    public void everyThirdPacedActionShowsTheLoadedInterstitial() {
        View tab = Robolectric.buildActivity(MyCreationActivity.class).setup().get().findViewById(R.id.iv_pdf);
        tab.performClick();
        tab.performClick();
        // Two taps bring increment from the setup's 1 up to 3, one step per tap.
        assertEquals(3, SplashScreen.increment);
        assertTrue(SplashScreen.admobInterstitialAd.isLoaded());
        tab.performClick();
        // The tap that finds 3 shows the ad, which is then no longer loaded, and restarts the
        // count at 1.
        assertEquals(1, SplashScreen.increment);
        assertFalse(SplashScreen.admobInterstitialAd.isLoaded());

        // Once shown it is no longer loaded: the third action then leaves increment where it is.
        tab.performClick();
        tab.performClick();
        tab.performClick();
        assertEquals(3, SplashScreen.increment);
    }
}
