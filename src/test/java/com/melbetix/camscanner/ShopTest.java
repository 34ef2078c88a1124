/*
 * Exercises the review screen that turns picked page scans into a PDF, plus the CreatePdf writer
 * behind it. The helper shop(n) appends n scan paths to the static Constant.selectedImageList and
 * then builds ShopActivity, so that list is state shared between the helpers, the activity and the
 * tests. Each test drives the screen through clicks on its cards, its done button and its dialogs,
 * then waits on the main looper with idleUntil until the work settles. placement() calls CreatePdf
 * directly and reads the image matrix back from page 1 with PdfBox.
 */
package com.melbetix.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.melbetix.camscanner.pdf.scanner.camscanner.ImageToPDF;
import com.melbetix.camscanner.pdf.scanner.camscanner.activity.PdfPreviewActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.activity.SplashScreen;
import com.melbetix.camscanner.pdf.scanner.camscanner.camera.CameraActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.shop.ShopActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.Constant;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.CreatePdf;
import com.scanlibrary.ScanActivity;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class ShopTest extends AppTest {

    /**
     * Root folder that ScanActivity reports for the test application; the tests put page scans
     * under .ImageDocuments and expect PDFs under PDFDocuments.
     */
    private static File output() {
        return new File(ScanActivity.getOutputPath(RuntimeEnvironment.getApplication()));
    }

    /** The review screen over the given number of picked pages, settled on its centred card. */
    private static ShopActivity shop(int pages) throws Exception {
        // Page i gets green 60*i, so pages 0 and 1 differ: rgb(200,0,90) and rgb(200,60,90). The
        // paths must be in the static list before the activity is built; with 2 pages the carousel
        // then holds 3 cards.
        for (int i = 0; i < pages; i++) {
            Constant.selectedImageList.add(scan(new File(output(), ".ImageDocuments"), "IMG_" + i + ".jpg", Color.rgb(200, 60 * i, 90)));
        }
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Scroll state 0 means the RecyclerView is idle, and a child count above 0 means cards are
        // laid out, so card positions and scales have settled before any assertion.
        idleUntil(() -> shop.itemPicker.getScrollState() == 0 && shop.itemPicker.getChildCount() > 0);
        return shop;
    }

    private static void name(String name) {
        // Relies on the file-name dialog being the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_file_name)).setText(name);
        dialog.findViewById(R.id.iv_ok).performClick();
    }

    @Test
    public void carouselShowsPagesAndAddCardAndDeletesCentredPage() throws Exception {
        ShopActivity shop = shop(2);
        // The newest page is centred at full size, its neighbours scaled down.
        View newest = shop.itemPicker.findViewHolderForAdapterPosition(1).itemView;
        // The centred card's midpoint must lie within 1 px of the picker's middle.
        assertEquals(shop.itemPicker.getWidth() / 2f, (newest.getLeft() + newest.getRight()) / 2f, 1);
        assertEquals(1f, newest.getScaleX(), 0.01);
        assertTrue(newest.getBottom() <= shop.itemPicker.getHeight());
        assertEquals(0.9f, shop.itemPicker.findViewHolderForAdapterPosition(0).itemView.getScaleX(), 0.01);
        // Two pages plus the trailing add card give 3 entries, so the add card sits at position 2.
        assertEquals(3, shop.data.size());
        ShopAdapterHolder add = new ShopAdapterHolder(shop, 2);
        assertEquals(View.GONE, add.delete.getVisibility());
        add.image.performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        String second = Constant.selectedImageList.get(1);
        // Deleting the newest card (position 1) removes its path from the shared list and from the
        // adapter data, which drops from 3 entries to 2.
        new ShopAdapterHolder(shop, 1).delete.performClick();
        assertEquals(Arrays.asList(Constant.selectedImageList.get(0)), Constant.selectedImageList);
        assertFalse(shop.data.contains(second));
        assertEquals(2, shop.data.size());
        // The add card, moved up by the delete, still opens the camera.
        new ShopAdapterHolder(shop, 1).image.performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doneWritesNamedPdfAndOpensPreview() throws Exception {
        ShopActivity shop = shop(2);
        // The list is copied first because it is empty once the preview has opened (checked
        // further down).
        ArrayList<String> pages = new ArrayList<>(Constant.selectedImageList);
        shop.findViewById(R.id.iv_done).performClick();
        name("report");
        // The PDF is written without blocking the click, so the test waits until the activity
        // finishes before it reads the file.
        idleUntil(shop::isFinishing);
        File pdf = new File(output(), "PDFDocuments/report.pdf");
        // PdfBox-Android needs its resources initialised before PDDocument.load.
        PDFBoxResourceLoader.init(shop);
        try (PDDocument document = PDDocument.load(pdf)) {
            assertEquals(2, document.getNumberOfPages());
        }
        PdfPreviewActivity preview = next(shop, PdfPreviewActivity.class);
        assertEquals(pdf.getPath(), preview.getIntent().getStringExtra("path"));
        // The preview removes the page scans it was made from.
        assertFalse(new File(pages.get(0)).exists());
        assertTrue(Constant.selectedImageList.isEmpty());
        assertEquals(2, SplashScreen.increment);
    }

    @Test
    public void otherAdTypeStillOpensPreview() throws Exception {
        // Any ad type other than the ones with their own branch must still reach the preview.
        SplashScreen.adtype = "other";
        ShopActivity shop = shop(1);
        shop.findViewById(R.id.iv_done).performClick();
        name("plain");
        idleUntil(shop::isFinishing);
        next(shop, PdfPreviewActivity.class);
    }

    @Test
    public void nameRulesAndNoPages() throws Exception {
        ShopActivity shop = shop(1);
        shop.findViewById(R.id.iv_done).performClick();
        // An empty name is rejected with a toast and no PDF is written.
        name("");
        assertEquals("Name cannot be blank", ShadowToast.getTextOfLatestToast());

        File used = new File(output(), "PDFDocuments/used.pdf");
        used.getParentFile().mkdirs();
        // createNewFile returning true proves used.pdf did not exist, so the clash comes only from
        // this empty file.
        assertTrue(used.createNewFile());
        shop.findViewById(R.id.iv_done).performClick();
        name("used");
        // On a clash the latest dialog is a warning: it has tv_hint1 and no name field.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(warning.findViewById(R.id.tv_hint1));
        assertEquals(null, warning.findViewById(R.id.et_file_name));
        warning.findViewById(R.id.iv_ok).performClick();
        idleUntil(shop::isFinishing);
        // A length above 0 shows that confirming replaced the empty file with the written PDF.
        assertTrue(used.length() > 0);

        // shop() only appends, so the page added above must be cleared before the screen is built
        // with no pages.
        Constant.selectedImageList.clear();
        ShopActivity empty = shop(0);
        empty.findViewById(R.id.iv_done).performClick();
        assertEquals("Please add atleast single image..", ShadowToast.getTextOfLatestToast());
        // With no pages, done only shows a toast and the screen stays open.
        assertFalse(empty.isFinishing());
    }

    @Test
    public void backAsksThenClearsSelection() throws Exception {
        ShopActivity shop = shop(1);
        shop.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel keeps both the screen and the selection; only ok finishes the screen and clears
        // the list.
        dialog.findViewById(R.id.iv_cancel).performClick();
        assertFalse(shop.isFinishing());
        assertEquals(1, Constant.selectedImageList.size());
        shop.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok).performClick();
        assertTrue(shop.isFinishing());
        assertTrue(Constant.selectedImageList.isEmpty());
    }

    @Test
    public void bannerOfTheAdType() throws Exception {
        // Uses the ad type this test starts with, which puts the Google banner view into the slot;
        // after setting "facebook", the banner is the Facebook view.
        android.view.ViewGroup banner = shop(0).findViewById(R.id.adMobView);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        SplashScreen.adtype = "facebook";
        banner = shop(0).findViewById(R.id.adMobView);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    /** Writes the picked pages with CreatePdf and returns the image matrix ("a b c d e f cm") of page 1. */
    private static String[] placement(String scaleType, boolean password) throws Exception {
        ImageToPDF settings = new ImageToPDF();
        settings.setmImagesUri(new ArrayList<>(Arrays.asList(scan(output(), "wide.png", Color.BLUE))));
        settings.setmPageSize("A4");
        settings.setmQualityString("100");
        settings.setmImageScaleType(scaleType);
        settings.setmPasswordProtected(password);
        settings.setmPassword("secret");
        // Scale type and password flag are part of the file name, so each call writes its own
        // file.
        String path = new File(output(), scaleType + password + ".pdf").getPath();
        // done[0] records that the callback fired, and done[1] that it reported success for this
        // exact path. An array is used because the anonymous class can only capture effectively
        // final locals.
        boolean[] done = new boolean[2];
        new CreatePdf(RuntimeEnvironment.getApplication(), settings, path, new CreatePdf.OnPDFCreatedInterface() {
            public void onPDFCreationStarted() {
            }

            public void onPDFCreated(boolean success, String created) {
                done[0] = true;
                done[1] = success && created.equals(path);
            }
        }).execute();
        // Waits for the callback rather than for a fixed delay.
        idleUntil(() -> done[0]);
        assertTrue(done[1]);
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        if (password) {
            // A protected file must fail to open without a password and must open with "secret".
            // The method returns null because the matrix of an encrypted stream is not read.
            try {
                PDDocument.load(new File(path)).close();
                throw new AssertionError("opened without its password");
            } catch (InvalidPasswordException expected) {
                PDDocument.load(new File(path), "secret").close();
                return null;
            }
        }
        try (PDDocument document = PDDocument.load(new File(path))) {
            // ISO-8859-1 maps each byte to exactly one char, so the content stream's operators and
            // numbers come through unchanged.
            String content = new String(document.getPage(0).getContents().readAllBytes(), StandardCharsets.ISO_8859_1);
            String[] words = content.trim().split("\\s+");
            // The six operands before the first "cm" are the matrix a b c d e f: a is the drawn
            // width, d the height, and e the x offset.
            int cm = Arrays.asList(words).indexOf("cm");
            return Arrays.copyOfRange(words, cm - 6, cm);
        }
    }

    @Test
    public void createPdfStretchesOrKeepsAspectAndProtects() throws Exception {
        // A4 is 595.28 x 841.89 points; the 200 x 300 image keeps its 2:3 ratio, centred.
        String[] stretched = placement(Constant.IMAGE_SCALE_TYPE_STRETCH, false);
        // Stretch fills the whole A4 page: width 595.28 and height 841.89.
        assertEquals(595.28, Double.parseDouble(stretched[0]), 0.01);
        assertEquals(841.89, Double.parseDouble(stretched[3]), 0.01);
        String[] kept = placement(Constant.IMAGE_SCALE_TYPE_ASPECT_RATIO, false);
        // Kept: the height fills 841.89, so the width is 841.89 * 2/3 = 561.26, and the offset is
        // (595.28 - 561.26) / 2 = 17.01.
        assertEquals(561.26, Double.parseDouble(kept[0]), 0.01);
        assertEquals(841.89, Double.parseDouble(kept[3]), 0.01);
        assertEquals(17.01, Double.parseDouble(kept[4]), 0.01);
        // This call only checks the protection; the null it returns is not read.
        placement(Constant.IMAGE_SCALE_TYPE_ASPECT_RATIO, true);
    }

    /** The view holder of a card in the carousel. */
    private static class ShopAdapterHolder {
        final android.widget.ImageView image;
        final android.widget.ImageView delete;

        ShopAdapterHolder(ShopActivity shop, int position) {
            // Cards off screen have no view holder, so the picker scrolls there first and then
            // waits until the card is bound.
            shop.itemPicker.scrollToPosition(position);
            idleUntil(() -> shop.itemPicker.findViewHolderForAdapterPosition(position) != null);
            View card = shop.itemPicker.findViewHolderForAdapterPosition(position).itemView;
            image = card.findViewById(R.id.image);
            delete = card.findViewById(R.id.delete);
        }
    }
}
