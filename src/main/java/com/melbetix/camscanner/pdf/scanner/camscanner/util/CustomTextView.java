/*
 * A TextView that reads an integer typeface code from its XML attributes at index 0, defaulting to
 * 0. It then applies the matching typeface from the application's lookup.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melbetix.camscanner.R;
import com.melbetix.camscanner.pdf.scanner.camscanner.Application;

public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray textView = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DiscreteScrollView,
                0, 0);
        try {
            typefaceType = textView.getInteger(0, 0);
        } finally {
            // Recycling in finally returns the TypedArray even if the read throws.
            textView.recycle();
        }
        // The layout editor preview skips the application lookup and keeps the default typeface.
        if (!isInEditMode()) {
            setTypeface(Application.getApp().getTypeFace(typefaceType));
        }
    }

    private int typefaceType;
}
