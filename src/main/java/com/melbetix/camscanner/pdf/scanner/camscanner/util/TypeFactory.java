/*
 * Loads four weights of one font family from the app's assets in the constructor. The getters then
 * return those same Typeface instances on every call, so the fonts are read only once per
 * TypeFactory.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.util;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFactory {


    Typeface regular;
    Typeface bold;
    Typeface light;
    Typeface medium;
    final String _BOLD = "app_font/Montserrat-Bold.otf";
    final String _LIGHT = "app_font/Montserrat-Light.otf";
    final String _MEDIUM = "app_font/Montserrat-Medium.otf";
    final String _REGULAR = "app_font/Montserrat-Regular.otf";

    /**
     * Each of the four asset paths must exist, because all four typefaces are created before the
     * constructor returns.
     */
    public TypeFactory(Context context) {
        regular = Typeface.createFromAsset(context.getAssets(), _REGULAR);
        bold = Typeface.createFromAsset(context.getAssets(), _BOLD);
        light = Typeface.createFromAsset(context.getAssets(), _LIGHT);
        medium = Typeface.createFromAsset(context.getAssets(), _MEDIUM);
    }


    public Typeface getRegular() {
        return regular;
    }

    public Typeface getBold() {
        return bold;
    }

    public Typeface getLight() {
        return light;
    }

    public Typeface getMedium() {
        return medium;
    }
}
