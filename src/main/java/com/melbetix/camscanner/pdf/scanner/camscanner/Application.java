package com.melbetix.camscanner.pdf.scanner.camscanner;

import android.graphics.Typeface;

import com.melbetix.camscanner.pdf.scanner.camscanner.util.TypeFactory;

/**
 * Loads the app fonts once at start; every CustomTextView takes its typeface from here.
 */
public class Application extends android.app.Application {

    private static Application app;
    private TypeFactory typeFactory;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        typeFactory = new TypeFactory(this);
    }

    public static Application getApp() {
        return app;
    }

    /**
     * Types follow TypeFactory's field order: 0 regular, 1 bold, 2 light, 3 medium. Any other
     * value gives the regular face.
     */
    public Typeface getTypeFace(int type) {
        switch (type) {
            case 1:
                return typeFactory.getBold();
            case 2:
                return typeFactory.getLight();
            case 3:
                return typeFactory.getMedium();
            default:
                return typeFactory.getRegular();
        }
    }
}
