/*
 * Tests the scan flow from the camera screen through cropping to saving. The capture helper plays
 * the camera app's part: it writes the synthetic page photo to the Uri the capture intent names,
 * returns RESULT_OK, starts the ScanActivity the camera screen asks for and waits for the corner
 * polygon. The tests then check the detected corners against PAGE, the crop size, the gray filter
 * and horizontal flip, and where Done saves PDF and image scans. They also cover a cancelled or
 * unreadable photo, fitting, dragging and too few corners, and trimming memory. The saved path
 * goes back to the camera screen as the scan's result, which decides whether the page joins
 * Constant.selectedImageList.
 */
package com.melbetix.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.melbetix.camscanner.pdf.scanner.camscanner.activity.SplashScreen;
import com.melbetix.camscanner.pdf.scanner.camscanner.camera.CameraActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.shop.ShopActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.Constant;
import com.scanlibrary.ScanActivity;
import com.scanlibrary.dialog.ProgressDialogFragment;
import com.scanlibrary.dialog.SingleButtonDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ScanTest extends AppTest {

    /** Takes the photo as the camera app would, and starts the scan that the camera screen asks for. */
    private ScanActivity capture(CameraActivity camera) throws Exception {
        // The camera screen starts the capture intent on creation, so it is the first activity it
        // started.
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written through the content resolver to the Uri in the intent, as a camera
        // app would.
        photo(camera.getContentResolver().openOutputStream(output));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        ScanActivity scan = next(camera, ScanActivity.class);
        // Corner detection runs in the background; the polygon shows once the corners are placed.
        idleUntil(() -> scan.polygonView.getVisibility() == View.VISIBLE);
        return scan;
    }

    private static Bitmap shown(ScanActivity scan) {
        return ((BitmapDrawable) scan.scannedImageView.getDrawable()).getBitmap();
    }

    private static void click(ScanActivity scan, int id) {
        scan.findViewById(id).performClick();
    }

    @Test
    public void pdfPageIsCroppedFilteredFlippedSavedAndPicked() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ScanActivity scan = capture(camera);

        // The corners found lie near the page's, in the coordinates of the displayed bitmap.
        Bitmap displayed = ((BitmapDrawable) scan.sourceImageView.getDrawable()).getBitmap();
        // The displayed bitmap may be scaled from the 400-pixel-wide photo, so scale maps PAGE
        // into its coordinates: at 200 pixels wide it is 0.5 and (60, 50) is expected at (30, 25).
        float scale = displayed.getWidth() / 400f;
        Map<Integer, PointF> corners = scan.polygonView.getPoints();
        for (int key = 0; key < 4; key++) {
            // Keys 0 to 3 follow PAGE's order, and each coordinate may be off by up to 10 photo
            // pixels.
            assertEquals(PAGE[key][0] * scale, corners.get(key).x, 10 * scale);
            assertEquals(PAGE[key][1] * scale, corners.get(key).y, 10 * scale);
        }

        click(scan, R.id.iv_done);
        // The first Done crops; the edit bar showing means the cropped page is ready.
        idleUntil(() -> scan.findViewById(R.id.relative_edit).getVisibility() == View.VISIBLE);
        Bitmap page = shown(scan);
        // 311 and 371 match PAGE's longer edges in photo pixels: the bottom edge from (40, 420) to
        // (350, 400) is about 311 long and the left edge from (60, 50) to (40, 420) about 371.
        assertEquals(311, page.getWidth(), 8);
        assertEquals(371, page.getHeight(), 8);
        // Right after cropping the original filter is the selected one.
        assertTrue(scan.findViewById(R.id.original).isSelected());

        click(scan, R.id.grayMode);
        // A filter replaces the shown bitmap, so the wait is for a new bitmap object.
        idleUntil(() -> shown(scan) != page);
        Bitmap gray = shown(scan);
        // The row is scaled from row 125 of a 371-high page, so it lands at the same place
        // whatever the output height.
        int pixel = gray.getPixel(gray.getWidth() / 2, 125 * gray.getHeight() / 371);
        // In a gray image red equals blue; red is bits 16 to 23 of the ARGB int and blue is the
        // low 8 bits.
        assertEquals((pixel >> 16) & 0xff, pixel & 0xff);
        assertTrue(scan.findViewById(R.id.grayMode).isSelected());

        click(scan, R.id.iv_filters);
        // The filters button opens the orientation bar with the flip controls.
        assertEquals(View.VISIBLE, scan.linearOrientation.getVisibility());
        click(scan, R.id.iv_horizontal);
        Bitmap flipped = shown(scan);
        // A horizontal flip mirrors x and keeps y: column 3 moves to width - 1 - 3, that is width
        // - 4.
        assertEquals(gray.getPixel(3, 40), flipped.getPixel(flipped.getWidth() - 4, 40));

        click(scan, R.id.iv_done);
        // The second Done saves the page and finishes the scan screen with the saved path in its
        // result.
        idleUntil(scan::isFinishing);
        String path = shadowOf(scan).getResultIntent().getStringExtra("path");
        // PDF scans are saved in the hidden .ImageDocuments folder as IMG_ followed by digits.
        assertTrue(path.matches(".*/DocScanner/\\.ImageDocuments/IMG_\\d+\\.jpg"));
        // The result is handed to the camera screen here, as the system would pass it back when
        // the scan screen finishes.
        shadowOf(camera).receiveResult(scan.getIntent(), Activity.RESULT_OK, shadowOf(scan).getResultIntent());

        // For a PDF scan the saved path is added to the selected pages and the camera screen goes
        // on to the review screen.
        assertEquals(Arrays.asList(path), Constant.selectedImageList);
        Intent review = shadowOf(camera).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void imageScanIsSavedToImageDocumentsOnly() throws Exception {
        SplashScreen.adtype = "other"; // an ad type with no interstitial: Done still crops and saves
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("isPdf", false);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ScanActivity scan = capture(camera);
        click(scan, R.id.iv_done);
        idleUntil(() -> scan.findViewById(R.id.relative_edit).getVisibility() == View.VISIBLE);
        click(scan, R.id.iv_done);
        idleUntil(scan::isFinishing);
        Intent result = shadowOf(scan).getResultIntent();
        File saved = new File(result.getStringExtra("path"));
        // Image scans are saved in the visible ImageDocuments folder instead.
        assertEquals(new File(ScanActivity.getOutputPath(scan), "ImageDocuments"), saved.getParentFile());
        assertTrue(saved.exists());

        shadowOf(camera).receiveResult(scan.getIntent(), Activity.RESULT_OK, result);
        // An image scan is not added to the selected pages, and the camera screen simply finishes.
        assertTrue(Constant.selectedImageList.isEmpty());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void cancelledPhotoEndsWithoutScan() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // A cancelled capture finishes the camera screen and starts no other screen.
        assertTrue(camera.isFinishing());
        assertEquals(null, shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void unreadablePhotoLeavesNoWaitDialog() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null); // the camera app wrote nothing
        ScanActivity scan = next(camera, ScanActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The wait dialog is a fragment tagged with its class name; finding none means it was
        // taken down even though the photo could not be read.
        assertNull(scan.getFragmentManager().findFragmentByTag(ProgressDialogFragment.class.toString()));
    }

    @Test
    public void fitDragAndTooFewCorners() throws Exception {
        ScanActivity scan = capture(Robolectric.buildActivity(CameraActivity.class).setup().get());
        Bitmap displayed = ((BitmapDrawable) scan.sourceImageView.getDrawable()).getBitmap();

        // Fit places the corners on the displayed bitmap's own corners.
        click(scan, R.id.iv_fit);
        Map<Integer, PointF> corners = scan.polygonView.getPoints();
        assertEquals(new PointF(0, 0), corners.get(0));
        assertEquals(new PointF(displayed.getWidth(), displayed.getHeight()), corners.get(3));

        // Dragging the top-left handle moves that corner; the padding offsets the view's coordinates.
        float pad = scan.getResources().getDimension(R.dimen.scanPadding);
        long now = SystemClock.uptimeMillis();
        // After Fit the top-left handle sits at (0, 0), shifted in the view by the padding; the
        // touch starts 2 pixels inside it and moves to (30, 40).
        scan.polygonView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pad + 2, pad + 2, 0));
        scan.polygonView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, pad + 30, pad + 40, 0));
        scan.polygonView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pad + 30, pad + 40, 0));
        assertEquals(new PointF(30, 40), scan.polygonView.getPoints().get(0));

        // With one corner removed the polygon has only three points, so Done shows the
        // single-button error dialog and the edit bar stays hidden.
        corners.remove(3);
        scan.polygonView.setPoints(corners);
        click(scan, R.id.iv_done);
        idleUntil(() -> scan.getFragmentManager().findFragmentByTag(SingleButtonDialogFragment.class.toString()) != null);
        assertEquals(View.GONE, scan.findViewById(R.id.relative_edit).getVisibility());

        int dialogs = ShadowDialog.getShownDialogs().size();
        // A running-low trim adds no dialog, while a complete trim shows one more.
        scan.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        scan.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void polygonOrdersFourCornersByKey() throws Exception {
        ScanActivity scan = capture(Robolectric.buildActivity(CameraActivity.class).setup().get());
        // Points given in mixed order come back keyed 0 top-left, 1 top-right, 2 bottom-left and 3
        // bottom-right.
        Map<Integer, PointF> ordered = scan.polygonView.getOrderedPoints(Arrays.asList(
                new PointF(90, 95), new PointF(5, 10), new PointF(8, 90), new PointF(100, 2)));
        Map<Integer, PointF> expected = new HashMap<>();
        expected.put(0, new PointF(5, 10));
        expected.put(1, new PointF(100, 2));
        expected.put(2, new PointF(8, 90));
        expected.put(3, new PointF(90, 95));
        assertEquals(expected, ordered);
        assertTrue(scan.polygonView.isValidShape(ordered));
        // Three points on one line with the fourth below them do not make a valid shape.
        assertFalse(scan.polygonView.isValidShape(scan.polygonView.getOrderedPoints(Arrays.asList(
                new PointF(0, 0), new PointF(1, 0), new PointF(2, 0), new PointF(3, 10)))));
    }
}
