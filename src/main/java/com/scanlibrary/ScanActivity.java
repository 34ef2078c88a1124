/*
 * Runs a two-stage document scan screen. It loads the image file named by the "path" intent extra
 * and asks native code for four corner points to seed a draggable quadrilateral. On the done tap
 * it crops and straightens the full-size image in the background, then switches to an edit view.
 * There, native filters and flips replace the shared transformed bitmap shown in scannedImageView,
 * while original holds the cropped base that every filter starts from. A second done tap writes
 * the shown bitmap as a JPEG and finishes with its path; isCrop picks which step a tap runs, and
 * each step's progress dialog is dismissed when it completes.
 */
package com.scanlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbetix.camscanner.R;
import com.melbetix.camscanner.pdf.scanner.camscanner.activity.SplashScreen;
import com.scanlibrary.dialog.ProgressDialogFragment;
import com.scanlibrary.dialog.SingleButtonDialogFragment;
import com.scanlibrary.utils.Ui;
import com.scanlibrary.utils.Utils;
import com.scanlibrary.widget.PolygonView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing ComponentCallbacks2 lets onTrimMemory below receive the memory-pressure level.
 */
@SuppressWarnings("deprecation")
public class ScanActivity extends Activity implements ComponentCallbacks2 {

    /**
     * magicColorButton and magicColor are both bound to R.id.magicColor, and the original, gray,
     * BW, horizontal and vertical fields are paired the same way: one field of each pair gets the
     * click listener, the other gets sized through Ui.
     */
    private ImageView magicColorButton;
    private ImageView bWMode;
    private ImageView bwButton;
    private ImageView grayMode;
    private ImageView grayModeButton;
    /**
     * Read from the "isPdf" intent extra; SaveTask uses it to pick the hidden or visible output
     * folder.
     */
    public boolean isPdf;
    private ImageView ivBack;
    private ImageView ivDone;
    public ImageView ivFilters;
    private ImageView ivHorizontal;
    private ImageView ivOriginal;
    private ImageView ivVertical;
    private ImageView iv_fit;
    private ImageView iv_horizontal;
    private ImageView iv_vertical;
    private LinearLayout linearBottom;
    public LinearLayout linearFilter;
    public LinearLayout linearOrientation;
    Context mContext;
    private ImageView magicColor;
    /**
     * Starts as the full-resolution decode of the input file; ScanAsyncTask replaces it with the
     * cropped result, and from then on every filter and the Original button read from it.
     */
    public Bitmap original;
    private ImageView originalButton;
    public PolygonView polygonView;
    /**
     * Holds only the most recently shown dialog, which is the one dismissDialog closes.
     */
    private ProgressDialogFragment progressDialogFragment;
    private RelativeLayout relativeBottom;
    private RelativeLayout relativeTopBar;
    RelativeLayout relative_crop;
    RelativeLayout relative_edit;
    public ImageView scannedImageView;
    private FrameLayout sourceFrame;
    public ImageView sourceImageView;
    /**
     * The bitmap currently shown in the edit view; filters and flips overwrite it, and it stays
     * null until the scan step finishes.
     */
    public Bitmap transformed;
    private View view;
    public TextView tvTitle;
    /**
     * True while the crop view is showing; the done listener clears it when it starts the scan
     * step, and afterwards taps take the save branch.
     */
    public boolean isCrop = true;

    static {
        // Both libraries are loaded when the class is initialised, before any native method below
        // can be called; if either load fails, class initialisation throws and the activity cannot
        // start.
        System.loadLibrary("opencv_java3");
        System.loadLibrary("Scanner");
    }

    /**
     * Each filter native takes the cropped bitmap and returns the bitmap to display; the listeners
     * below call them off the UI thread.
     */
    public static native Bitmap getBWBitmap(Bitmap bitmap);

    public static native Bitmap getGrayBitmap(Bitmap bitmap);

    public static native Bitmap getMagicColorBitmap(Bitmap bitmap);

    /**
     * The returned array is read as four x values at indexes 0 to 3, followed by the matching four
     * y values at indexes 4 to 7.
     */
    public static native float[] getPoints(Bitmap bitmap);

    /**
     * Corners are in pixels of the bitmap passed in, given in the order of polygon keys 0, 1, 2
     * and 3.
     */
    public static native Bitmap getScannedBitmap(Bitmap bitmap, float x0, float y0, float x1, float y1, float x2,
                                                 float y2, float x3, float y3);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.scan_layout);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The dialog must exist before init() runs, because the runnable that init() posts always
        // ends in dismissDialog(), which uses progressDialogFragment.
        showProgressDialog("Please wait..");
        mContext = ScanActivity.this;
        init();
        // isPdf is read after init(). It is only used when saving, so it is set long before it is
        // needed.
        this.isPdf = getIntent().getBooleanExtra("isPdf", false);
    }

    private void init() {
        String path = getIntent().getStringExtra("path");
        // decodeFile returns null when the file cannot be decoded, and it decodes at full
        // resolution with no sampling.
        this.original = BitmapFactory.decodeFile(path);
        this.relative_crop = (RelativeLayout) findViewById(R.id.relative_crop);
        this.relative_edit = (RelativeLayout) findViewById(R.id.relative_edit);
        this.sourceImageView = (ImageView) findViewById(R.id.sourceImageView);
        this.sourceFrame = (FrameLayout) findViewById(R.id.sourceFrame);
        this.polygonView = (PolygonView) findViewById(R.id.polygonView);
        this.scannedImageView = (ImageView) findViewById(R.id.scannedImage);

        this.originalButton = (ImageView) findViewById(R.id.original);
        this.magicColorButton = (ImageView) findViewById(R.id.magicColor);
        this.grayModeButton = (ImageView) findViewById(R.id.grayMode);
        this.bwButton = (ImageView) findViewById(R.id.BWMode);

        this.iv_horizontal = (ImageView) findViewById(R.id.iv_horizontal);
        this.iv_vertical = (ImageView) findViewById(R.id.iv_vertical);

        this.relativeTopBar = (RelativeLayout) findViewById(R.id.relative_top_bar);
        this.ivBack = (ImageView) findViewById(R.id.iv_back);
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        this.ivDone = (ImageView) findViewById(R.id.iv_done);
        this.iv_fit = (ImageView) findViewById(R.id.iv_fit);


        this.relativeBottom = (RelativeLayout) findViewById(R.id.relative_bottom);
        this.linearBottom = (LinearLayout) findViewById(R.id.linear_bootom);
        this.ivFilters = (ImageView) findViewById(R.id.iv_filters);
        this.linearFilter = (LinearLayout) findViewById(R.id.linear_filter);

        // These refer to the same views as originalButton, magicColorButton, grayModeButton and
        // bwButton above; here they are only sized.
        this.ivOriginal = (ImageView) findViewById(R.id.original);
        this.magicColor = (ImageView) findViewById(R.id.magicColor);
        this.grayMode = (ImageView) findViewById(R.id.grayMode);
        this.bWMode = (ImageView) findViewById(R.id.BWMode);

        this.linearOrientation = (LinearLayout) findViewById(R.id.linear_orientation);
        this.ivHorizontal = (ImageView) findViewById(R.id.iv_horizontal);
        this.ivVertical = (ImageView) findViewById(R.id.iv_vertical);

        // The bitmap is scaled to sourceFrame's width and height, which are 0 until the first
        // layout pass. Posting defers the work until after layout. If the file could not be
        // decoded, original is null, the crop view stays empty and only the dialog is dismissed.
        this.sourceFrame.post(new Runnable() {
            public void run() {
                if (original != null) {
                    setBitmap(original);
                } else {
                    dismissDialog();
                }
            }
        });

        // Bar and button sizes are set through Ui with the activity context, and all four filter
        // thumbnails get the same 120 by 120 values.
        Ui.setHeight(mContext, relativeTopBar, 160);
        Ui.setHeightWidth(mContext, ivBack, 160, 160);
        Ui.setHeightWidth(mContext, ivDone, 160, 160);
        Ui.setHeightWidth(mContext, iv_fit, 400, 100);
        Ui.setHeight(mContext, relativeBottom, 183);
        Ui.setHeight(mContext, linearBottom, 177);
        Ui.setHeightWidth(mContext, ivFilters, 262, 177);
        Ui.setHeightWidth(mContext, ivHorizontal, 262, 183);
        Ui.setHeightWidth(mContext, ivVertical, 262, 183);


        Ui.setHeightWidth(mContext, ivOriginal, 120, 120);
        Ui.setHeightWidth(mContext, magicColor, 120, 120);
        Ui.setHeightWidth(mContext, grayMode, 120, 120);
        Ui.setHeightWidth(mContext, bWMode, 120, 120);


        // One tap handler serves both stages: with isCrop set it starts the crop, otherwise it
        // saves. Every ad branch below ends in that same step.
        this.ivDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // When interstitialAds() returns false, the crop or save step runs at once and the
                // shared ad counters are left alone.
                if (!SplashScreen.interstitialAds()) {
                    if (isCrop) {
                        // isCrop is cleared before the points are checked, so even when the error
                        // dialog shows, the next tap goes to the save branch.
                        isCrop = false;
                        Map<Integer, PointF> points = polygonView.getPoints();
                        if (isScanPointsValid(points)) {
                            // The polygon points are in displayed-bitmap coordinates;
                            // getScannedBitmap rescales them to the full-size original on a worker
                            // thread.
                            new ScanAsyncTask(points).execute();
                        } else {
                            showErrorDialog();
                        }
                        // The edit view opens on the unfiltered crop, so the Original thumbnail is
                        // marked selected.
                        setSelectedFilter(0);
                    } else {
                        new SaveTask().execute();
                    }

                } else {
                    if (SplashScreen.adtype.equals("facebook")) {

                        // SplashScreen.counter and SplashScreen.increment are shared static state.
                        // A tap where they are equal is due for an ad, and each other tap raises
                        // increment by one.
                        if (SplashScreen.counter == SplashScreen.increment) {

                            if (SplashScreen.interstitialAd.isAdLoaded()) {

                                SplashScreen.interstitialAd.show();


                                // Resetting increment to 1 restarts the count. The crop or save
                                // step still runs straight after show(), without waiting for the
                                // ad to close.
                                SplashScreen.increment = 1;
                                if (isCrop) {
                                    isCrop = false;
                                    Map<Integer, PointF> points = polygonView.getPoints();
                                    if (isScanPointsValid(points)) {
                                        new ScanAsyncTask(points).execute();
                                    } else {
                                        showErrorDialog();
                                    }
                                    setSelectedFilter(0);
                                } else {
                                    new SaveTask().execute();
                                }
                            } else {

                                // The ad was due but not loaded, so increment is left unchanged
                                // and the next tap checks again.
                                if (isCrop) {
                                    isCrop = false;
                                    Map<Integer, PointF> points = polygonView.getPoints();
                                    if (isScanPointsValid(points)) {
                                        new ScanAsyncTask(points).execute();
                                    } else {
                                        showErrorDialog();
                                    }
                                    setSelectedFilter(0);
                                } else {
                                    new SaveTask().execute();
                                }


                            }
                        } else {
                            // Worked example: with counter 3 and increment 1, the first tap raises
                            // increment to 2 and the second raises it to 3. The third tap matches,
                            // shows the ad and resets increment to 1, giving one ad every third
                            // tap.
                            SplashScreen.increment++;
                            if (isCrop) {
                                isCrop = false;
                                Map<Integer, PointF> points = polygonView.getPoints();
                                if (isScanPointsValid(points)) {
                                    new ScanAsyncTask(points).execute();
                                } else {
                                    showErrorDialog();
                                }
                                setSelectedFilter(0);
                            } else {
                                new SaveTask().execute();
                            }

                        }


                    } else if (SplashScreen.adtype.equals("admob")) {

                        // Same pacing as the branch above for the other ad type; here increment is
                        // reset before show() rather than after it.
                        if (SplashScreen.counter == SplashScreen.increment) {

                            if (SplashScreen.admobInterstitialAd.isLoaded()) {

                                SplashScreen.increment = 1;

                                SplashScreen.admobInterstitialAd.show();
                                if (isCrop) {
                                    isCrop = false;
                                    Map<Integer, PointF> points = polygonView.getPoints();
                                    if (isScanPointsValid(points)) {
                                        new ScanAsyncTask(points).execute();
                                    } else {
                                        showErrorDialog();
                                    }
                                    setSelectedFilter(0);
                                } else {
                                    new SaveTask().execute();
                                }

                            } else {
                                if (isCrop) {
                                    isCrop = false;
                                    Map<Integer, PointF> points = polygonView.getPoints();
                                    if (isScanPointsValid(points)) {
                                        new ScanAsyncTask(points).execute();
                                    } else {
                                        showErrorDialog();
                                    }
                                    setSelectedFilter(0);
                                } else {
                                    new SaveTask().execute();
                                }
                            }
                        } else {
                            // Not yet due: increment grows by one, and the step runs without an
                            // ad.
                            SplashScreen.increment++;
                            if (isCrop) {
                                isCrop = false;
                                Map<Integer, PointF> points = polygonView.getPoints();
                                if (isScanPointsValid(points)) {
                                    new ScanAsyncTask(points).execute();
                                } else {
                                    showErrorDialog();
                                }
                                setSelectedFilter(0);
                            } else {
                                new SaveTask().execute();
                            }
                        }


                    }
                }


            }
        });

        this.iv_horizontal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Flips replace transformed with a flipped copy, so repeated flips build on each
                // other until a filter or Original rebuilds transformed from original.
                transformed = Utils.flipHorizontal(transformed);
                scannedImageView.setImageBitmap(transformed);
            }
        });
        this.iv_vertical.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                transformed = Utils.flipVertical(transformed);
                scannedImageView.setImageBitmap(transformed);
            }
        });

        // Each filter listener first marks its thumbnail through setSelectedFilter, then rebuilds
        // transformed from original.
        this.originalButton.setOnClickListener(new OriginalButtonClickListener());
        this.magicColorButton.setOnClickListener(new magicColorButtonClickListener());
        this.grayModeButton.setOnClickListener(new GrayButtonClickListener());
        this.bwButton.setOnClickListener(new BWButtonClickListener());

        this.iv_fit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Resets the quadrilateral to the four corners of the bitmap shown in
                // sourceImageView, selecting the whole image, and redraws the polygon.
                polygonView.setPoints(getOutlinePoints(((BitmapDrawable) sourceImageView.getDrawable()).getBitmap()));
                polygonView.invalidate();
            }
        });

        this.ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Toggles between the filter row and the orientation row, so after any tap exactly one of
        // them is visible; the selected state of ivFilters follows the filter row.
        this.ivFilters.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (linearFilter.getVisibility() == View.VISIBLE) {
                    linearOrientation.setVisibility(View.VISIBLE);
                    linearFilter.setVisibility(View.GONE);
                    ivFilters.setSelected(false);
                } else {
                    linearOrientation.setVisibility(View.GONE);
                    linearFilter.setVisibility(View.VISIBLE);
                    ivFilters.setSelected(true);
                }
            }
        });
    }

    /**
     * Same steps as getEdgePoints: native detection, then ordering with the whole-image fallback.
     */
    private Map<Integer, PointF> getEdgePoints2(Bitmap bitmap) {
        List<PointF> contourEdgePoints = getContourEdgePoints(bitmap);
        return orderedValidEdgePoints(bitmap, contourEdgePoints);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * Builds the external storage root plus a folder named after the app. mkdir creates only that
     * last folder, and the path is returned even if creation fails.
     */
    public static String getOutputPath(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory());
        sb.append(File.separator);
        sb.append(getAppName(context));
        String outputPath = sb.toString();
        File file = new File(outputPath);
        if (!file.exists()) {
            file.mkdir();
        }
        return outputPath;
    }

    public void showErrorDialog() {
        new SingleButtonDialogFragment(R.string.ok, getString(R.string.cantCrop), "Error", true).show(getFragmentManager(), SingleButtonDialogFragment.class.toString());
    }

    /**
     * getScannedBitmap reads keys 0 to 3, so a map with any count other than four is stopped here
     * and gets the error dialog instead.
     */
    public boolean isScanPointsValid(Map<Integer, PointF> map) {
        return map.size() == 4;
    }

    public void setBitmap(Bitmap bitmap) {
        // The frame's size is known here because the call comes from a runnable posted after
        // layout; the image is scaled to fit inside the frame.
        this.sourceImageView.setImageBitmap(scaledBitmap(bitmap, this.sourceFrame.getWidth(), this.sourceFrame.getHeight()));
        // Reads back the scaled bitmap rather than original, so edge detection runs on the smaller
        // image and the polygon's coordinates match what is on screen.
        Bitmap displayed = ((BitmapDrawable) this.sourceImageView.getDrawable()).getBitmap();
        this.polygonView.setPoints(getEdgePoints(displayed));
        this.polygonView.setVisibility(View.VISIBLE);
        // getDimension gives pixels, and the padding is doubled for both sides. With a 16 px
        // padding and a 1080x810 image, the polygon view becomes 1112x842, centred over the image.
        int dimension = ((int) getResources().getDimension(R.dimen.scanPadding)) * 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(displayed.getWidth() + dimension, displayed.getHeight() + dimension);
        layoutParams.gravity = Gravity.CENTER;
        this.polygonView.setLayoutParams(layoutParams);
        dismissDialog();
    }

    private Bitmap scaledBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio and fits the whole image inside the target. A 4000x3000
        // image in a 1080x1500 frame scales by min(0.27, 0.5) = 0.27, giving 1080x810.
        matrix.setRectToRect(new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()), new RectF(0.0f, 0.0f, width, height), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Map<Integer, PointF> getEdgePoints(Bitmap bitmap) {
        List<PointF> contourEdgePoints = getContourEdgePoints(bitmap);
        return orderedValidEdgePoints(bitmap, contourEdgePoints);
    }

    private List<PointF> getContourEdgePoints(Bitmap bitmap) {
        // The native call must return at least eight floats; pairs are formed from x at index i
        // and y at index i + 4, so points[0] = 12 with points[4] = 30 gives corner (12, 30).
        float[] points = getPoints(bitmap);
        List<PointF> contourPoints = new ArrayList<>();
        contourPoints.add(new PointF(points[0], points[4]));
        contourPoints.add(new PointF(points[1], points[5]));
        contourPoints.add(new PointF(points[2], points[6]));
        contourPoints.add(new PointF(points[3], points[7]));
        return contourPoints;
    }

    public Map<Integer, PointF> getOutlinePoints(Bitmap bitmap) {
        // Keys follow a fixed order: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. For a
        // 1080x810 bitmap that gives (0,0), (1080,0), (0,810) and (1080,810).
        Map<Integer, PointF> outlinePoints = new HashMap<>();
        outlinePoints.put(0, new PointF(0.0f, 0.0f));
        outlinePoints.put(1, new PointF(bitmap.getWidth(), 0.0f));
        outlinePoints.put(2, new PointF(0.0f, bitmap.getHeight()));
        outlinePoints.put(3, new PointF(bitmap.getWidth(), bitmap.getHeight()));
        return outlinePoints;
    }

    private Map<Integer, PointF> orderedValidEdgePoints(Bitmap bitmap, List<PointF> list) {
        // PolygonView puts the detected corners into key order; when it judges the shape invalid,
        // the whole-bitmap outline is used instead, so the crop view always gets four points.
        Map<Integer, PointF> orderedPoints = this.polygonView.getOrderedPoints(list);
        if (!this.polygonView.isValidShape(orderedPoints)) {
            orderedPoints = getOutlinePoints(bitmap);
        }
        return orderedPoints;
    }

    @Override
    public void onTrimMemory(int level) {
        // Only the background, moderate and complete trim levels show the low-memory dialog; every
        // other level is ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
                || level == ComponentCallbacks2.TRIM_MEMORY_MODERATE
                || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            new AlertDialog.Builder(this).setTitle(R.string.low_memory).setMessage(R.string.low_memory_message).create().show();
        }
    }

    public void setScannedImage(Bitmap bitmap) {
        this.scannedImageView.setImageBitmap(bitmap);
    }

    public Bitmap getScannedBitmap(Bitmap bitmap, Map<Integer, PointF> map) {
        // The scale factors map view coordinates back to the full-size bitmap. A 3000x4000
        // original in a 750x1000 view gives 4.0 on each axis, so polygon corner (100, 200) becomes
        // (400, 800).
        float width = ((float) bitmap.getWidth()) / ((float) this.sourceImageView.getWidth());
        float height = ((float) bitmap.getHeight()) / ((float) this.sourceImageView.getHeight());
        float x0 = map.get(0).x * width;
        float x1 = map.get(1).x * width;
        float x2 = map.get(2).x * width;
        float x3 = width * map.get(3).x;
        float y0 = map.get(0).y * height;
        float y1 = height * map.get(1).y;
        float y2 = map.get(2).y * height;
        float y3 = map.get(3).y * height;
        StringBuilder sb = new StringBuilder();
        sb.append("POints(");
        sb.append(x0);
        sb.append(",");
        sb.append(y0);
        sb.append(")(");
        sb.append(x1);
        sb.append(",");
        sb.append(y1);
        sb.append(")(");
        sb.append(x2);
        sb.append(",");
        sb.append(y2);
        sb.append(")(");
        sb.append(x3);
        sb.append(",");
        sb.append(y3);
        sb.append(")");
        // The scaled corners are logged with an empty tag before the crop runs.
        Log.d("", sb.toString());
        // Calls the native overload with the scaled corners in key order 0 to 3.
        return getScannedBitmap(bitmap, x0, y0, x1, y1, x2, y2, x3, y3);
    }

    public void setSelectedFilter(int index) {
        // Indexes 0 to 3 stand for Original, magic colour, gray and black-and-white; exactly one
        // thumbnail ends up selected, and any other index leaves all four unchanged.
        if (index == 0) {
            this.originalButton.setSelected(true);
            this.magicColorButton.setSelected(false);
            this.grayModeButton.setSelected(false);
            this.bwButton.setSelected(false);
        } else if (index == 1) {
            this.originalButton.setSelected(false);
            this.magicColorButton.setSelected(true);
            this.grayModeButton.setSelected(false);
            this.bwButton.setSelected(false);
        } else if (index == 2) {
            this.originalButton.setSelected(false);
            this.magicColorButton.setSelected(false);
            this.grayModeButton.setSelected(true);
            this.bwButton.setSelected(false);
        } else if (index == 3) {
            this.originalButton.setSelected(false);
            this.magicColorButton.setSelected(false);
            this.grayModeButton.setSelected(false);
            this.bwButton.setSelected(true);
        }
    }

    public void showProgressDialog(String message) {
        // Each call replaces the stored fragment, so a dialog shown earlier and not yet dismissed
        // can no longer be reached through dismissDialog.
        this.progressDialogFragment = new ProgressDialogFragment(message);
        this.progressDialogFragment.show(getFragmentManager(), ProgressDialogFragment.class.toString());
    }

    public void dismissDialog() {
        // dismissAllowingStateLoss lets a background task that finishes after the activity's state
        // was saved still close the dialog without an exception.
        this.progressDialogFragment.dismissAllowingStateLoss();
    }

    public class SaveTask extends AsyncTask<Void, Void, File> {
        public SaveTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ScanActivity.this.showProgressDialog("Please wait..");
        }

        @Override
        public File doInBackground(Void... voidArr) {
            StringBuilder sb = new StringBuilder();
            // The target is <output path>/ImageDocuments/IMG_<current milliseconds>.jpg, using
            // .ImageDocuments instead when isPdf is set.
            sb.append(ScanActivity.getOutputPath(ScanActivity.this));
            sb.append(File.separator);
            // With isPdf set, the folder name starts with a dot, which marks it hidden by the
            // usual file-system convention.
            sb.append(ScanActivity.this.isPdf ? ".ImageDocuments" : "ImageDocuments");
            File folder = new File(sb.toString());
            if (!folder.exists()) {
                // mkdirs also creates the app folder if getOutputPath could not.
                folder.mkdirs();
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append(String.valueOf(folder));
            sb2.append(File.separator);
            sb2.append("IMG_");
            sb2.append(String.valueOf(System.currentTimeMillis()));
            sb2.append(".jpg");
            File imageFile = new File(sb2.toString());
            try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                // Writes the bitmap currently in scannedImageView, which includes any filter and
                // flips, as JPEG at quality 100; a false return is turned into an IOException so
                // it takes the cleanup path below.
                if (!((BitmapDrawable) ScanActivity.this.scannedImageView.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                    throw new IOException("Image not written to " + imageFile);
                }
                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // A partly written file is removed, so it is not returned as saved.
                imageFile.delete();
            }
            // The File is returned even after a failure, so onPostExecute decides success by
            // checking whether it exists.
            return imageFile;
        }

        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            ScanActivity.this.dismissDialog();
            // When the file is missing, the dialog is closed and the activity stays open with no
            // result set.
            if (file.exists()) {
                Intent intent = new Intent();
                intent.putExtra("path", file.toString());
                ScanActivity.this.setResult(RESULT_OK, intent);
                ScanActivity.this.finish();
            }
        }
    }

    private class ScanAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        private Map<Integer, PointF> points;

        public ScanAsyncTask(Map<Integer, PointF> map) {
            this.points = map;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ScanActivity.this.showProgressDialog(ScanActivity.this.getString(R.string.scanning));
        }

        @Override
        public Bitmap doInBackground(Void... voidArr) {
            // Runs on a worker thread and crops the full-size original, not the scaled display
            // copy, using the polygon points captured when the tap happened.
            Bitmap scannedBitmap = ScanActivity.this.getScannedBitmap(ScanActivity.this.original, this.points);
            Utils.getUri(ScanActivity.this, scannedBitmap);
            return scannedBitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // original now points at the cropped bitmap, so the filters and the Original button
            // all work from the crop, and transformed starts equal to it.
            ScanActivity.this.original = bitmap;
            ScanActivity.this.transformed = ScanActivity.this.original;
            ScanActivity.this.setScannedImage(ScanActivity.this.original);
            ScanActivity.this.dismissDialog();
            ScanActivity.this.tvTitle.setText(R.string.photo_editor);
            // Swaps the crop layout for the edit layout, which puts the done button into its save
            // stage.
            ScanActivity.this.relative_crop.setVisibility(View.GONE);
            ScanActivity.this.relative_edit.setVisibility(View.VISIBLE);
        }
    }

    private class OriginalButtonClickListener implements View.OnClickListener {
        OriginalButtonClickListener() {
        }

        public void onClick(View view) {
            // No native call is needed here: transformed is set back to the cropped base, dropping
            // any filter and flips, and the dialog is opened and closed on the same thread.
            setSelectedFilter(0);
            try {
                showProgressDialog(getResources().getString(R.string.applying_filter));
                transformed = original;
                scannedImageView.setImageBitmap(original);
                dismissDialog();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                dismissDialog();
            }
        }
    }

    private class GrayButtonClickListener implements View.OnClickListener {
        GrayButtonClickListener() {
        }

        public void onClick(final View view) {
            setSelectedFilter(2);
            showProgressDialog(getResources().getString(R.string.applying_filter));
            // AsyncTask.execute runs the native filter on a shared background executor, keeping it
            // off the UI thread; results are posted back with runOnUiThread.
            AsyncTask.execute(new Runnable() {
                public void run() {
                    try {
                        // Each filter starts from original rather than transformed, so filters do
                        // not stack on one another.
                        transformed = getGrayBitmap(original);
                    } catch (OutOfMemoryError unused) {
                        // On OutOfMemoryError the unfiltered crop is shown and onClick(view) is
                        // called again, which selects the gray filter and starts the same work
                        // once more.
                        ScanActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                transformed = original;
                                scannedImageView.setImageBitmap(original);
                                dismissDialog();
                                onClick(view);
                            }
                        });
                    }
                    // Posted after the try block, so it runs whether or not the filter threw, and
                    // shows whatever transformed holds at that moment.
                    ScanActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            scannedImageView.setImageBitmap(transformed);
                            dismissDialog();
                        }
                    });
                }
            });
        }
    }

    private class magicColorButtonClickListener implements View.OnClickListener {
        magicColorButtonClickListener() {
        }

        public void onClick(final View view) {
            // Same flow as the gray listener, with index 1 and the magic colour native.
            setSelectedFilter(1);
            showProgressDialog(getResources().getString(R.string.applying_filter));
            AsyncTask.execute(new Runnable() {
                public void run() {
                    try {
                        transformed = getMagicColorBitmap(original);
                    } catch (OutOfMemoryError unused) {
                        ScanActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                transformed = original;
                                scannedImageView.setImageBitmap(original);
                                dismissDialog();
                                // On OutOfMemoryError this shows the unfiltered crop and starts
                                // the magic colour filter again through onClick.
                                onClick(view);
                            }
                        });
                    }
                    ScanActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            scannedImageView.setImageBitmap(transformed);
                            dismissDialog();
                        }
                    });
                }
            });
        }
    }

    private class BWButtonClickListener implements View.OnClickListener {
        BWButtonClickListener() {
        }

        public void onClick(final View view) {
            // Same flow as the gray listener, with index 3 and the black-and-white native.
            setSelectedFilter(3);
            showProgressDialog(getResources().getString(R.string.applying_filter));
            AsyncTask.execute(new Runnable() {
                public void run() {
                    try {
                        transformed = getBWBitmap(original);
                    } catch (OutOfMemoryError unused) {
                        ScanActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                transformed = original;
                                scannedImageView.setImageBitmap(original);
                                dismissDialog();
                                // On OutOfMemoryError this shows the unfiltered crop and starts
                                // the black-and-white filter again through onClick.
                                onClick(view);
                            }
                        });
                    }
                    // Runs after the try block in both cases and shows the current transformed
                    // bitmap.
                    ScanActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            scannedImageView.setImageBitmap(transformed);
                            dismissDialog();
                        }
                    });
                }
            });
        }
    }
}
