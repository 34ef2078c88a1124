package com.melbetix.camscanner.pdf.scanner.camscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.melbetix.camscanner.R;
import com.melbetix.camscanner.pdf.scanner.camscanner.StartActivity;

/**
 * Launcher screen. Shows the splash, asks the interstitial of the ad type to load, then hands over
 * to StartActivity. It also holds the ad settings every other screen reads.
 */
public class SplashScreen extends AppCompatActivity {

    public static boolean ads = true;
    /**
     * "admob" or "facebook".
     */
    public static String adtype = "admob";

    /**
     * Whether ads are on with an ad type that has an interstitial; screens act as with ads off
     * otherwise.
     */
    public static boolean interstitialAds() {
        return ads && (adtype.equals("facebook") || adtype.equals("admob"));
    }
    /**
     * Every counter-th paced action shows the interstitial; increment counts up to it from 1.
     */
    public static int counter = 3;
    public static int increment = 1;
    public static String gbanner = "ca-app-pub-3940256099942544/6300978111";
    public static String ginterstitial = "ca-app-pub-3940256099942544/1033173712";
    public static String fbanner = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String finterstitial = "VID_HD_16_9_15S_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static InterstitialAd interstitialAd;
    public static com.google.android.gms.ads.InterstitialAd admobInterstitialAd;

    private static final long SPLASH_MILLIS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (ads) {
            if (adtype.equals("facebook")) {
                interstitialAd = new InterstitialAd(this, finterstitial);
                interstitialAd.loadAd();
            } else if (adtype.equals("admob")) {
                admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
                admobInterstitialAd.setAdUnitId(ginterstitial);
                admobInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(SplashScreen.this, StartActivity.class));
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
