package com.melbetix.camscanner.pdf.scanner.camscanner.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.melbetix.camscanner.pdf.scanner.camscanner.shop.ShopActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.Constant;
import com.scanlibrary.ScanActivity;

import java.io.File;

/**
 * Takes a photo with the device's camera app and hands it to ScanActivity. In PDF mode (the
 * default) the scanned page joins Constant.selectedImageList and the review screen is shown; in
 * image mode ("isPdf" false) the scan is only saved.
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_SCAN = 2;

    private File photo;
    private boolean isPdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPdf = getIntent().getBooleanExtra("isPdf", true);
        photo = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                "com.melbetix.camscanner.pdf.scanner.camscanner.provider", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
        } else if (requestCode == REQUEST_PHOTO) {
            Intent scan = new Intent(this, ScanActivity.class);
            scan.putExtra("path", photo.getPath());
            scan.putExtra("isPdf", isPdf);
            startActivityForResult(scan, REQUEST_SCAN);
        } else {
            if (isPdf) {
                Constant.selectedImageList.add(data.getStringExtra("path"));
                // Clearing the top replaces a review screen that is already open, so its carousel
                // is not left behind with the old pages.
                startActivity(new Intent(this, ShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            finish();
        }
    }
}
