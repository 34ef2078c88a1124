/*
 * Bitmap helpers for the scanner. One saves a bitmap to the cache and returns it as a shareable
 * content Uri; the others mirror a bitmap across either axis.
 */
package com.scanlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /**
     * Stores the bitmap as a JPEG in the app's cache and returns its content Uri, or null when it
     * could not be written.
     */
    public static Uri getUri(Context context, Bitmap bitmap) {
        // The current time in the name means calls made in different milliseconds write different
        // files.
        File file = new File(context.getCacheDir(), "scan_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A write failure returns null instead of a Uri pointing to a missing or partial file.
            return null;
        }
        return FileProvider.getUriForFile(context, "com.melbetix.camscanner.pdf.scanner.camscanner.provider", file);
    }

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        return flip(bitmap, -1, 1);
    }

    public static Bitmap flipVertical(Bitmap bitmap) {
        return flip(bitmap, 1, -1);
    }

    private static Bitmap flip(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors that axis and 1 leaves the other one alone. createBitmap applies
        // the matrix to the whole bitmap with filtering on.
        matrix.preScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
