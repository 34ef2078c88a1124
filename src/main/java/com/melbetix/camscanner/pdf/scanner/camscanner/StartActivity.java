/*
 * Home screen that sends the user into the camera flow in PDF mode or in image mode, or to the
 * list of saved creations. On creation it asks for storage write permission if it is not yet
 * granted. It then wires three buttons, and each button starts one activity.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melbetix.camscanner.R;
import com.melbetix.camscanner.pdf.scanner.camscanner.camera.CameraActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.mycreation.MyCreationActivity;

/**
 * Home screen: scan pages for a PDF, scan a single image, or open My Creations.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 marks this request. The buttons below are wired without waiting for
            // the answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        findViewById(R.id.btn_scan_pdf).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // No isPdf extra is passed, so CameraActivity falls back to PDF mode and adds the
                // scanned page to the page list.
                startActivity(new Intent(StartActivity.this, CameraActivity.class));
            }
        });
        findViewById(R.id.btn_scan_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Image mode: the scan is saved to ImageDocuments and listed under My Creations.
                startActivity(new Intent(StartActivity.this, CameraActivity.class).putExtra("isPdf", false));
            }
        });
        findViewById(R.id.btn_my_creation).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(StartActivity.this, MyCreationActivity.class));
            }
        });
    }
}
