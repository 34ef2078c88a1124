/*
 * Process-wide mutable settings shared through static fields: the chosen document kind, the list
 * of selected image paths, and the output options for generated PDFs (compression, password,
 * watermark, font, image scaling, border and page size). Any class that writes a field changes the
 * value every other reader sees.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.util;

import java.util.ArrayList;

public class Constant {

    public static final String IMAGE_SCALE_TYPE_ASPECT_RATIO = "maintain_aspect_ratio";
    public static final String IMAGE_SCALE_TYPE_STRETCH = "stretch_image";
    public static DOCUMENTS documents;
    public static ArrayList<String> selectedImageList = new ArrayList<>();
    public static int DEFAULT_FONT_SIZE = 11;
    /**
     * Compression is kept as text, starting at "100".
     */
    public static String mCompression = String.valueOf(100);
    public static String mPassword = "";
    public static boolean mPasswordProtected = false;
    public static boolean mAddWatermark;
    public static final String DEFAULT_FONT_FAMILY = "TIMES_ROMAN";
    public static String mfontFamily = DEFAULT_FONT_FAMILY;
    /**
     * Copied from the default once, when the class loads, so changing the default afterwards
     * leaves this value as it was.
     */
    public static int mFontSize = DEFAULT_FONT_SIZE;
    public static String mImageScaleType = IMAGE_SCALE_TYPE_ASPECT_RATIO;
    public static int mBorderWidth = 0;
    public static String mPageSize = "A4";

    public enum DOCUMENTS {
        PDF, IMAGE;
    }

}
