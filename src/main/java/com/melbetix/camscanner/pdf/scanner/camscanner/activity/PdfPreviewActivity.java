/*
 * Displays a PDF file in a vertically scrolling viewer with a page counter and share, delete and
 * back actions. onCreate finds the views, attaches the listeners and loads the file named by the
 * "path" extra. It then deletes every image path held in Constant.selectedImageList and empties
 * that shared list. The viewer reports page changes through onPageChanged, which updates the
 * counter text. Back opens StartActivity and finishes this screen, so it does not return to the
 * previous screen.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.melbetix.camscanner.pdf.scanner.camscanner.StartActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.Constant;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.FileHelper;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.FileUtils;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.scanlibrary.utils.Ui;

import java.io.File;

public class PdfPreviewActivity extends AppCompatActivity implements OnPageChangeListener {

    private PDFView pdfview;
    private ImageView ivDel, ivShare, iv_back;
    private TextView iv_text;
    private Context mContext;
    public FileUtils fileUtils;
    Integer pageNumber = 1;
    String path = null;
    RelativeLayout relative_toolbar, relative_count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        fileUtils = new FileUtils(this);
        setContentView(R.layout.activity_pdf_preview);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        initViews();
        initAction();


        try {
            path = getIntent().getStringExtra("path");
            // The viewer calls onPageChanged on this activity as pages change. A failure while
            // building or starting the load is only logged, and the screen stays open.
            pdfview.fromFile(new File(path))
                    .onPageChange(this)
                    .swipeVertical(true)
                    .load();

        } catch (Exception e) {
            Log.i("EROORRR", e.toString());
            e.printStackTrace();
        }
        // Runs after the load call on every onCreate, whether or not the load succeeded, so the
        // source images are removed once this screen opens. A recreated activity finds the list
        // already empty.
        deleteAll();
    }


    private void initAction() {
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the File from path at tap time, so it uses the value read in onCreate.
                fileUtils.shareFile(new File(path));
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

                // Starts StartActivity fresh instead of popping the back stack. finish removes
                // this preview, so pressing back from the start screen does not come back here.
                Intent intent = new Intent(PdfPreviewActivity.this, StartActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }

    private void initViews() {
        pdfview = (PDFView) findViewById(R.id.pdfview);
        ivDel = (ImageView) findViewById(R.id.iv_del);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        iv_text = (TextView) findViewById(R.id.iv_text);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        relative_count = (RelativeLayout) findViewById(R.id.relative_count);
        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);

        // Same toolbar and button numbers as the image preview screen. The page counter box gets
        // its own size below.
        Ui.setHeight(mContext, relative_toolbar, 160);
        Ui.setHeightWidth(mContext, ivDel, 125, 160);
        Ui.setHeightWidth(mContext, ivShare, 125, 160);
        Ui.setHeightWidth(mContext, iv_back, 160, 160);

        Ui.setHeightWidth(mContext, relative_count, 227, 63);


    }


    /**
     * Same dialog as the image preview uses. Confirm dismisses it, deletes the PDF at path and
     * finishes; cancel only dismisses.
     */
    public void ConfirmationDialog() {

        final Dialog dialog = new Dialog(mContext);
        // requestFeature must come before setContentView, or the platform throws.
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
                dialog.dismiss();
                FileHelper.delete(path);
                finish();
            }
        });

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // Page 3 of 12 shows as "Page :  03 / 12", with two spaces because the literal ends in a
        // space and the format starts with one. Numbers below 10 get a leading zero, and counts of
        // 100 or more print all their digits.
        iv_text.setText("Page : " + String.format(" %02d / %02d", page, pageCount));
    }

    /**
     * Works on the static list shared through Constant. Files are deleted by index, and the list
     * is cleared only after the loop. An empty list deletes nothing, and clearing it is then a
     * no-op.
     */
    private void deleteAll() {
        for (int i = 0; i < Constant.selectedImageList.size(); i++) {
            FileHelper.delete(Constant.selectedImageList.get(i));
        }
        Constant.selectedImageList.clear();
    }


}
