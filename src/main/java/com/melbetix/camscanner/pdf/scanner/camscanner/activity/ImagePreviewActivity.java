/*
 * Shows one image file full screen and lets the user share or delete it. onCreate inflates the
 * layout, finds and sizes the toolbar views and attaches the click listeners. It then reads the
 * "path" extra and decodes that file into the image view. The listeners read the path field only
 * when tapped, so they use the value set after they were attached. Deleting goes through a
 * confirmation dialog, and its confirm button removes the file and closes the screen.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melbetix.camscanner.R;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.FileHelper;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.ImageShareHelper;
import com.scanlibrary.utils.Ui;

public class ImagePreviewActivity extends AppCompatActivity {

    public Context mContext;
    private ImageView ivScanImage;
    private ImageView ivDel, ivShare, iv_back;
    /**
     * Set from the launching intent in onCreate. It stays null if the extra is absent, and both
     * share and delete pass it on unchanged.
     */
    String path = null;
    RelativeLayout relative_toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_image_preview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        // initViews must run before initAction, because the listeners are attached to the views it
        // looks up. Both need setContentView to have run first.
        initViews();
        initAction();

        try {
            path = getIntent().getStringExtra("path");
            // decodeFile returns null when the file cannot be decoded, and that leaves the image
            // view empty. The catch only logs other failures, and the screen stays open either
            // way.
            Bitmap shot = BitmapFactory.decodeFile(path);
            ivScanImage.setImageBitmap(shot);

        } catch (Exception e) {
            Log.i("EROORRR", e.toString());
            e.printStackTrace();
        }
    }

    private void initAction() {
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageShareHelper.shareImage(mContext, path);
            }
        });
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmationDialog();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initViews() {
        ivScanImage = (ImageView) findViewById(R.id.iv_text_logo);
        ivDel = (ImageView) findViewById(R.id.iv_del);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);

        // The numbers go to the shared Ui helper unchanged. The toolbar and its three buttons use
        // the same values as the PDF preview screen.
        Ui.setHeight(mContext, relative_toolbar, 160);
        Ui.setHeightWidth(mContext, ivDel, 125, 160);
        Ui.setHeightWidth(mContext, ivShare, 125, 160);
        Ui.setHeightWidth(mContext, iv_back, 160, 160);
    }

    /**
     * Builds a new dialog on each tap. Nothing is kept between calls.
     */
    public void ConfirmationDialog() {
        final Dialog dialog = new Dialog(mContext);
        // requestFeature has to come before setContentView, or the platform throws. The
        // transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirmation);

        LinearLayout llContainer = (LinearLayout) dialog.findViewById(R.id.linear_container);
        LinearLayout llBottom = (LinearLayout) dialog.findViewById(R.id.linear_bootom);
        TextView tvHint1 = (TextView) dialog.findViewById(R.id.tv_hint1);
        TextView tvHint2 = (TextView) dialog.findViewById(R.id.tv_hint2);

        ImageView ivCancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        ImageView ivOk = (ImageView) dialog.findViewById(R.id.iv_ok);

        dialog.show();

        // Only the first hint is filled in, and it gets a fixed literal.
        tvHint1.setText("Delete");

        Ui.setHeightWidth(mContext, ivOk, 205, 71);
        Ui.setHeightWidth(mContext, ivCancel, 205, 71);

        ivOk.setImageResource(R.drawable.btn_yes);
        ivCancel.setImageResource(R.drawable.btn_no);

        Ui.setHeightWidth(mContext, llContainer, 873, 393);

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so it does not outlive its activity. The
                // file at the path read in onCreate is deleted, and the activity closes without
                // setting a result.
                dialog.dismiss();
                FileHelper.delete(path);
                finish();
            }
        });

    }

}
