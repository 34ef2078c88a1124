/*
 * Shows the images gathered in Constant.selectedImageList as a horizontally swiping card picker,
 * followed by an add card that opens the camera, and turns those images into a PDF. onCreate
 * builds the list and hands that same list object to ShopAdapter. onCurrentItemChanged records the
 * centred card, so a delete removes that card from both the list and the shared selection. The
 * done button leads to createPdf, which copies the conversion settings from Constant, asks for a
 * file name and, after an overwrite check, calls createPdfCommand. When the PDF is written, the
 * preview screen opens with its path and this screen finishes; leaving through back clears the
 * shared selection.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.shop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melbetix.camscanner.R;
import com.melbetix.camscanner.pdf.scanner.camscanner.ImageToPDF;
import com.melbetix.camscanner.pdf.scanner.camscanner.activity.PdfPreviewActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.activity.SplashScreen;
import com.melbetix.camscanner.pdf.scanner.camscanner.camera.CameraActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.discretescrollview.DSVOrientation;
import com.melbetix.camscanner.pdf.scanner.camscanner.discretescrollview.DiscreteScrollView;
import com.melbetix.camscanner.pdf.scanner.camscanner.discretescrollview.transform.ScaleTransformer;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.Constant;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.CreatePdf;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.RVClickListener2;
import com.google.android.gms.ads.AdRequest;
import com.scanlibrary.ScanActivity;
import com.scanlibrary.utils.Ui;

import java.io.File;
import java.util.ArrayList;

/**
 * The class listens for item changes so the picker reports which card is centred; that report is
 * the only source of the position field.
 */
public class ShopActivity extends AppCompatActivity implements DiscreteScrollView.OnItemChangedListener {
    private RelativeLayout relativeToolbar;
    private TextView tvTitle;
    private ProgressBar progress_bar;
    private ImageView ivBack;
    private ImageView ivDone;
    public DiscreteScrollView itemPicker;
    public Context mContext;
    /**
     * Holds the image paths copied from the shared selection plus one trailing placeholder, so its
     * size is one more than the number of images. The adapter keeps this same list object, so
     * removals done through the adapter change it here too.
     */
    public ArrayList<String> data = new ArrayList<>();
    ShopAdapter adapter;
    /**
     * Index of the card the picker last reported as current; onItemDelete removes the entry at
     * this index.
     */
    int position;
    private ImageView iv_dot;
    private TextView iv_text;

    /**
     * Must run after setContentView, because it looks up views in the inflated layout, and after
     * mContext is set, because the Ui sizing calls need it; onCreate keeps that order.
     */
    public void initViews() {
        this.relativeToolbar = this.findViewById(R.id.relative_toolbar);
        this.ivBack = this.findViewById(R.id.iv_back);
        this.tvTitle = this.findViewById(R.id.tv_title);
        this.ivDone = this.findViewById(R.id.iv_done);
        this.progress_bar = this.findViewById(R.id.progress_bar);
        this.itemPicker = findViewById(R.id.item_picker);
        this.iv_dot = this.findViewById(R.id.iv_dot);
        this.iv_text = this.findViewById(R.id.iv_text);

        this.itemPicker.setOrientation(DSVOrientation.HORIZONTAL);
        // Registering this activity keeps position in step with whichever card is centred.
        this.itemPicker.addOnItemChangedListener(this);


        // Sizes for the toolbar and its buttons are set here in code through Ui, replacing what
        // the layout gives these views.
        Ui.setHeight(mContext, this.relativeToolbar, 160);
        Ui.setHeightWidth(mContext, this.ivBack, 160, 160);
        Ui.setHeightWidth(mContext, this.ivDone, 160, 160);
        Ui.setHeightWidth(mContext, this.iv_dot, 160, 22);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_shop);
        this.getSupportActionBar().hide();
        this.mContext = this;
        // setActions has to follow initViews, since it attaches listeners to ivBack and ivDone,
        // which are found there.
        this.initViews();
        this.setActions();

        // The full-screen window flag hides the status bar on this screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The banner follows the ad type chosen in SplashScreen: a Facebook banner with its
        // placement id, or an AdMob banner with its unit id. With any other value, adMobView stays
        // empty.
        if (SplashScreen.adtype.equals("facebook")) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, SplashScreen.fbanner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            RelativeLayout adMobView = findViewById(R.id.adMobView);
            adMobView.addView(adView);
            adView.loadAd();

        } else if (SplashScreen.adtype.equals("admob")) {
            RelativeLayout adMobView = findViewById(R.id.adMobView);
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(SplashScreen.gbanner);
            adMobView.addView(adView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }


        // Clearing before copying keeps data an exact copy of the current selection plus the
        // placeholder; for example, two selected images give [img1, img2, "temp"], size 3.
        this.data.clear();
        this.data.addAll(Constant.selectedImageList);
        // trailing placeholder item shown as the "add" button
        this.data.add("temp");
        this.adapter = new ShopAdapter(mContext, this.data, new RVClickListener2() {
            public void onItemClick(int itemPosition) {
                // The last index is the placeholder card, so tapping it opens the camera to add
                // another page; tapping an image card does nothing here.
                if (itemPosition == ShopActivity.this.data.size() - 1) {
                    ShopActivity.this.startActivity(new Intent(mContext, CameraActivity.class));
                }

                else if (data.size() == 1)
                    startActivity(new Intent(mContext, CameraActivity.class));
            }

            public void onItemDelete(int itemPosition) {
                // The path is removed by value from the shared selection before the adapter drops
                // it from data, because after the adapter removal data.get(position) would return
                // the next card instead.
                Constant.selectedImageList.remove(ShopActivity.this.data.get(ShopActivity.this.position));
                ShopActivity.this.adapter.removeItem(ShopActivity.this.position);
            }
        });
        this.itemPicker.setAdapter(this.adapter);
        this.itemPicker.setItemTransitionTimeMillis(150);
        this.itemPicker.setItemTransformer(new ScaleTransformer.Builder().setMinScale(0.9F).build());
        // post defers the scroll until the picker has been laid out with the adapter's items.
        this.itemPicker.post(new Runnable() {
            public void run() {

                try {
                    // The jump happens only with at least two images (size above 2), and it goes
                    // to index size-2, the last image. For example, 3 images give size 4, and the
                    // picker lands on index 2 with the add card beside it. Any exception from
                    // scrolling is only logged.
                    if (!(data.size() <= 2)) {
                        itemPicker.scrollToPosition(data.size() - 2);
                        itemPicker.smoothScrollToPosition(data.size() - 2);
                    }
                } catch (Exception e) {
                    Log.i("SCrooll", e.toString());
                }

            }
        });
    }

    public void setActions() {
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Goes through onBackPressed so the toolbar button shows the same confirmation as
                // the system back key.
                ShopActivity.this.onBackPressed();
            }
        });
        this.ivDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A size below 2 means data holds only the placeholder, so no PDF is attempted.
                // For example, one image gives size 2 and conversion proceeds.
                if (ShopActivity.this.data.size() < 2) {
                    Toast.makeText(mContext, "Please add atleast single image..", Toast.LENGTH_SHORT).show();
                } else {
                    ShopActivity.this.createPdf();
                }
            }
        });
    }

    /**
     * The ImageToPDF is filled from the settings in Constant as they are at the time of the call,
     * then captured by the dialog listeners; its output name is set only once the user confirms.
     * The image list handed over is the shared selection, which already reflects deletions made on
     * this screen.
     */
    public void createPdf() {
        final ImageToPDF imageToPDF = new ImageToPDF();
        imageToPDF.setmImagesUri(Constant.selectedImageList);
        imageToPDF.setmPasswordProtected(Constant.mPasswordProtected);
        imageToPDF.setmPassword(Constant.mPassword);
        imageToPDF.setmPageSize(Constant.mPageSize);
        imageToPDF.setmBorderWidth(Constant.mBorderWidth);
        imageToPDF.setmQualityString(Constant.mCompression);
        imageToPDF.setmAddWatermark(Constant.mAddWatermark);
        imageToPDF.setmImageScaleType(Constant.mImageScaleType);

        final Dialog dialog = new Dialog(mContext);
        // The no-title window feature has to be requested before setContentView; the
        // transparent background lets the layout's own artwork show.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_create_pdf);

        LinearLayout linear_container = dialog.findViewById(R.id.linear_container);
        LinearLayout linear_bottom = dialog.findViewById(R.id.linear_bootom);
        TextView tv_hint1 = dialog.findViewById(R.id.tv_hint1);
        EditText et_file_name = dialog.findViewById(R.id.et_file_name);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);
        ImageView iv_save = dialog.findViewById(R.id.iv_ok);
        ImageView line_1 = dialog.findViewById(R.id.line);

        dialog.show();

        Ui.setHeightWidth(mContext, linear_container, 873, 743);
        Ui.setPaddingTop(mContext, linear_container, 230);

        Ui.setHeightWidth(mContext, iv_save, 292, 94);
        Ui.setHeightWidth(mContext, iv_cancel, 292, 94);
        Ui.setHeight(mContext, linear_bottom, 94);
        Ui.setHeight(mContext, line_1, 10);


        iv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        iv_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog closes before the name is checked, so a blank name ends the flow with
                // a toast, and the user must tap done again.
                dialog.dismiss();
                final String fileName = et_file_name.getText().toString();
                if (TextUtils.isEmpty(fileName)) {
                    Toast.makeText(mContext, "Name cannot be blank", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Output goes to a PDFDocuments folder under ScanActivity's output path. mkdir
                // creates only that last folder, so its parent path must already exist.
                String newPath = ScanActivity.getOutputPath(ShopActivity.this.mContext) + File.separator + "PDFDocuments";
                File fdirFile = new File(newPath);

                if (!fdirFile.exists()) {
                    fdirFile.mkdir();
                }

                // The typed name is used unchanged; for example, "invoice" gives <output
                // path>/PDFDocuments/invoice.pdf.
                final String filePath = newPath + File.separator + fileName + ".pdf";
                File file = new File(filePath);
                if (!file.exists()) {
                    imageToPDF.setmOutFileName(fileName);
                    ShopActivity.this.createPdfCommand(imageToPDF, filePath);
                } else {
                    // a file with this name already exists: ask before overwriting
                    final Dialog dialog = new Dialog(mContext);
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_warning_pdf);

                    LinearLayout linear_container = dialog.findViewById(R.id.linear_container);
                    LinearLayout linear_bottom = dialog.findViewById(R.id.linear_bootom);
                    TextView tv_hint1 = dialog.findViewById(R.id.tv_hint1);
                    ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);
                    ImageView iv_save = dialog.findViewById(R.id.iv_ok);

                    dialog.show();

                    Ui.setHeightWidth(mContext, iv_save, 292, 94);
                    Ui.setHeightWidth(mContext, iv_cancel, 292, 94);
                    Ui.setHeight(mContext, linear_bottom, 94);
                    Ui.setWidth(mContext, linear_container, 873);

                    iv_cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // Confirming reuses the same ImageToPDF and the same path, so the conversion
                    // targets the existing file name; cancel drops the request.
                    iv_save.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                            imageToPDF.setmOutFileName(fileName);
                            ShopActivity.this.createPdfCommand(imageToPDF, filePath);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs the conversion, then, once the PDF is written, opens the preview and closes this
     * screen. The progress dialog cannot be cancelled and is shown from the start callback.
     */
    public void createPdfCommand(final ImageToPDF imageToPDF, final String path) {
        // The progress dialog is created here but shown only when CreatePdf signals the start; it
        // cannot be dismissed by the user.
        final ProgressDialog progressDialog = new ProgressDialog(this.mContext);
        progressDialog.setMessage("Generating PDF...");
        progressDialog.setCancelable(false);

        CreatePdf createPdf = new CreatePdf(mContext, imageToPDF, path, new CreatePdf.OnPDFCreatedInterface() {
            public void onPDFCreationStarted() {
                progressDialog.show();
            }

            public void onPDFCreated(boolean success, String paths) {
                // A PDF that was not written leaves this screen open with its pages.
                if (!success) {
                    progressDialog.dismiss();
                    Toast.makeText(mContext, "PDF could not be created", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every branch opens the preview with the returned path and finishes this screen;
                // the branches differ only in whether an interstitial is shown. An ad type other
                // than "facebook" or "admob" goes as with ads off.
                if (!SplashScreen.interstitialAds()) {
                    Intent i = new Intent(ShopActivity.this.mContext, PdfPreviewActivity.class);
                    i.putExtra("path", paths);
                    ShopActivity.this.startActivity(i);
                    progressDialog.dismiss();
                    ShopActivity.this.finish();
                } else if (SplashScreen.adtype.equals("facebook")) {
                    // SplashScreen.increment counts successful PDFs up to SplashScreen.counter.
                    // While the two differ, increment grows and no ad is shown; when they are
                    // equal and the ad is loaded, increment resets to 1 and the ad is shown after
                    // the preview starts. For example, with counter 3 and increment 1, the first
                    // PDF makes increment 2, the second makes 3, and the third shows the ad and
                    // resets it to 1. If the ad is not loaded when they match, increment stays
                    // put, so the next PDF tries again.
                    if (SplashScreen.counter == SplashScreen.increment) {
                        if (SplashScreen.interstitialAd.isAdLoaded()) {
                            SplashScreen.increment = 1;
                            Intent i = new Intent(ShopActivity.this.mContext, PdfPreviewActivity.class);
                            i.putExtra("path", paths);
                            ShopActivity.this.startActivity(i);
                            progressDialog.dismiss();
                            ShopActivity.this.finish();
                            SplashScreen.interstitialAd.show();
                        } else {
                            Intent i = new Intent(ShopActivity.this.mContext, PdfPreviewActivity.class);
                            i.putExtra("path", paths);
                            ShopActivity.this.startActivity(i);
                            progressDialog.dismiss();
                            ShopActivity.this.finish();
                        }
                    } else {

                        SplashScreen.increment++;
                        Intent i = new Intent(ShopActivity.this.mContext, PdfPreviewActivity.class);
                        i.putExtra("path", paths);
                        ShopActivity.this.startActivity(i);
                        progressDialog.dismiss();
                        ShopActivity.this.finish();
                    }
                } else if (SplashScreen.adtype.equals("admob")) {
                    // The same pacing applies to the AdMob interstitial; because increment is
                    // static in SplashScreen, the count persists across visits to this screen.
                    if (SplashScreen.counter == SplashScreen.increment) {
                        if (SplashScreen.admobInterstitialAd.isLoaded()) {
                            SplashScreen.increment = 1;
                            Intent i = new Intent(ShopActivity.this.mContext, PdfPreviewActivity.class);
                            i.putExtra("path", paths);
                            ShopActivity.this.startActivity(i);
                            progressDialog.dismiss();
                            ShopActivity.this.finish();
                            SplashScreen.admobInterstitialAd.show();
                        } else {
                            Intent i = new Intent(ShopActivity.this.mContext, PdfPreviewActivity.class);
                            i.putExtra("path", paths);
                            ShopActivity.this.startActivity(i);
                            progressDialog.dismiss();
                            ShopActivity.this.finish();
                        }
                    } else {

                        SplashScreen.increment++;
                        Intent i = new Intent(ShopActivity.this.mContext, PdfPreviewActivity.class);
                        i.putExtra("path", paths);
                        ShopActivity.this.startActivity(i);
                        progressDialog.dismiss();
                        ShopActivity.this.finish();
                    }
                }
            }
        });
        // The callbacks passed above drive the progress dialog and the navigation once CreatePdf
        // reports that it has started and finished.
        createPdf.execute();
    }

    /**
     * Both the system back key and the toolbar back button reach this, so leaving always asks for
     * confirmation first.
     */
    public void onBackPressed() {
        this.ConfirmationDialog();
    }

    public void ConfirmationDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirmation);

        LinearLayout linear_container = dialog.findViewById(R.id.linear_container);
        LinearLayout linear_bottom = dialog.findViewById(R.id.linear_bootom);
        TextView tv_hint1 = dialog.findViewById(R.id.tv_hint1);
        TextView tv_hint2 = dialog.findViewById(R.id.tv_hint2);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);
        ImageView iv_delete = dialog.findViewById(R.id.iv_ok);

        dialog.show();

        tv_hint1.setText("Confirmation");
        tv_hint2.setText("Are you sure want to go back?");

        Ui.setHeightWidth(mContext, iv_delete, 205, 71);
        Ui.setHeightWidth(mContext, iv_cancel, 205, 71);

        // The layout's OK and cancel buttons are reused with yes and no artwork for this question.
        iv_delete.setImageResource(R.drawable.btn_yes);
        iv_cancel.setImageResource(R.drawable.btn_no);

        Ui.setHeightWidth(mContext, linear_container, 873, 393);


        iv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Confirming clears the shared selection before finishing, so the picked images
                // are discarded and the next visit starts with only the add card; "no" just closes
                // the dialog.
                Constant.selectedImageList.clear();
                finish();
            }
        });
    }

    /**
     * Called by the picker whenever the centred card changes; the stored index is what
     * onItemDelete removes.
     */
    public void onCurrentItemChanged(RecyclerView.ViewHolder holder, int position) {
        this.position = position;
    }
}
