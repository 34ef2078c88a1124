/*
 * Shares one saved image with another app through the system chooser, passing a FileProvider
 * content Uri.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

public class ImageShareHelper {

    /**
     * Shares the image file through a chooser, by the app's FileProvider.
     */
    public static void shareImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                "com.melbetix.camscanner.pdf.scanner.camscanner.provider", new File(path)));
        // Without this flag the receiving app could not open the content Uri. The authority above
        // must match the provider the app declares.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }
}
