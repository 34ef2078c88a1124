/*
 * Holds the options for turning a set of images into one PDF: image paths, output name, page size,
 * scale type, quality text, per-side margins, border width, watermark flag and password settings.
 * It has no behaviour of its own. A caller fills it through the setters and later reads each value
 * back through the matching getter.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner;

import java.util.ArrayList;

public class ImageToPDF {
    private boolean mAddWatermark;
    private int mBorderWidth;
    /**
     * Paths kept as strings. This stays null until setmImagesUri is called, because the
     * constructor leaves it unset.
     */
    private ArrayList<String> mImagesUri;
    private String mImageScaleType;
    private String mOutFileName;
    /**
     * Stored apart from mPasswordProtected. Setting one never changes the other, so a reader has
     * to check both.
     */
    private String mPassword;
    private boolean mPasswordProtected;
    private String mPageSize;
    private String mQualityString;
    private int mMarginBottom;
    private int mMarginLeft;
    private int mMarginRight;
    /**
     * Margins start at zero. No setter checks the sign or range of the value it stores.
     */
    private int mMarginTop;


    /**
     * Sets only the numeric and boolean options, to zero or false. Every String field and the
     * image list stay null until their setters run, so code reading a partly filled object must
     * cope with null.
     */
    public ImageToPDF() {
        mAddWatermark = false;
        mBorderWidth = 0;
        mMarginBottom = 0;
        mMarginLeft = 0;
        mMarginRight = 0;
        mMarginTop = 0;
        mPasswordProtected = false;
    }

    public String getmQualityString() {
        return mQualityString;
    }

    public void setmQualityString(String mQualityString) {
        this.mQualityString = mQualityString;
    }

    public ArrayList<String> getmImagesUri() {
        return mImagesUri;
    }

    /**
     * Keeps the caller's list object itself, not a copy. Later changes to that list show through
     * getmImagesUri, which hands back the same object.
     */
    public void setmImagesUri(ArrayList<String> mImagesUri) {
        this.mImagesUri = mImagesUri;
    }

    public int getmMarginTop() {
        return mMarginTop;
    }

    public void setmMarginTop(int mMarginTop) {
        this.mMarginTop = mMarginTop;
    }

    public int getmMarginBottom() {
        return mMarginBottom;
    }

    public void setmMarginBottom(int mMarginBottom) {
        this.mMarginBottom = mMarginBottom;
    }

    public int getmMarginRight() {
        return mMarginRight;
    }

    public void setmMarginRight(int mMarginRight) {
        this.mMarginRight = mMarginRight;
    }

    public int getmMarginLeft() {
        return mMarginLeft;
    }

    public void setmMarginLeft(int mMarginLeft) {
        this.mMarginLeft = mMarginLeft;
    }

    public String getmImageScaleType() {
        return mImageScaleType;
    }

    public void setmImageScaleType(String mImageScaleType) {
        this.mImageScaleType = mImageScaleType;
    }

    public String getmOutFileName() {
        return mOutFileName;
    }

    public void setmOutFileName(String mOutFileName) {
        this.mOutFileName = mOutFileName;
    }

    public boolean ismPasswordProtected() {
        return mPasswordProtected;
    }

    public void setmPasswordProtected(boolean mPasswordProtected) {
        this.mPasswordProtected = mPasswordProtected;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getmPageSize() {
        return mPageSize;
    }

    public void setmPageSize(String mPageSize) {
        this.mPageSize = mPageSize;
    }

    public int getmBorderWidth() {
        return mBorderWidth;
    }

    public void setmBorderWidth(int mBorderWidth) {
        this.mBorderWidth = mBorderWidth;
    }

    public boolean ismAddWatermark() {
        return mAddWatermark;
    }

    public void setmAddWatermark(boolean mAddWatermark) {
        this.mAddWatermark = mAddWatermark;
    }
}
