/*
 * Converts design sizes, given in pixels of a 1080-pixel-wide layout, to the device's screen
 * width, and applies them as layout size or padding.
 */
package com.scanlibrary.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from pixels of a 1080-pixel-wide design, scaled to the screen's width.
 */
public class Ui {

    private static int scale(Context context, int designPixels) {
        // Multiplying before the integer division keeps precision. For example, 300 design pixels
        // on a 720-pixel-wide screen give 300 * 720 / 1080 = 200, and any fraction is dropped.
        return designPixels * context.getResources().getDisplayMetrics().widthPixels / 1080;
    }

    public static void setWidth(Context context, View view, int width) {
        // The view must already have layout params. The changed object is set back so the view
        // lays out again.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = scale(context, width);
        view.setLayoutParams(params);
    }

    public static void setHeight(Context context, View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = scale(context, height);
        view.setLayoutParams(params);
    }

    public static void setHeightWidth(Context context, View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = scale(context, width);
        params.height = scale(context, height);
        view.setLayoutParams(params);
    }

    public static void setPadding(Context context, View view, int left, int top, int right, int bottom) {
        view.setPadding(scale(context, left), scale(context, top), scale(context, right), scale(context, bottom));
    }

    public static void setPaddingTop(Context context, View view, int top) {
        // Only the top is scaled; the other sides keep their current padding.
        view.setPadding(view.getPaddingLeft(), scale(context, top), view.getPaddingRight(), view.getPaddingBottom());
    }
}
