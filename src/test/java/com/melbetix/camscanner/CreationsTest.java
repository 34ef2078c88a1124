/*
 * Tests the saved-documents screens: the PDF and image previews, the two-tab creations list and
 * opening a file. Each test first writes its own files into the scanner's output folder, with
 * images as single-colour bitmaps and PDFs made by the app's own CreatePdf task, both with set
 * modification times. It then builds the screen with Robolectric, clicks its views, and checks the
 * intents started, the dialogs and toasts shown and the files left on disk. Shared helpers turn a
 * chooser intent into the shared content Uri and answer the app's confirm dialog by its OK or
 * cancel view.
 */
package com.melbetix.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melbetix.camscanner.pdf.scanner.camscanner.ImageToPDF;
import com.melbetix.camscanner.pdf.scanner.camscanner.StartActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.activity.ImagePreviewActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.activity.PdfPreviewActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.activity.SplashScreen;
import com.melbetix.camscanner.pdf.scanner.camscanner.mycreation.CreationPDFFragment;
import com.melbetix.camscanner.pdf.scanner.camscanner.mycreation.CreationPhotoFragment;
import com.melbetix.camscanner.pdf.scanner.camscanner.mycreation.MyCreationActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.Constant;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.CreatePdf;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.FileUtils;
import com.scanlibrary.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreationsTest extends AppTest {

    /**
     * Resolves a named subfolder of the scanner's output path for the test application; the
     * screens list their files from these folders.
     */
    private static File folder(String name) {
        return new File(ScanActivity.getOutputPath(RuntimeEnvironment.getApplication()), name);
    }

    /** A PDF of the given pages written by the app's CreatePdf, as the review screen does. */
    private static String pdf(String name, int pages, long modified) throws Exception {
        // Each page is a green 200 x 300 image saved under .ImageDocuments as the name plus its
        // index, so "three" with 3 pages gives three0.png, three1.png and three2.png.
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            images.add(scan(folder(".ImageDocuments"), name + i + ".png", Color.GREEN));
        }
        // Page size, compression and scale type come from Constant, the same defaults the app
        // uses, so the PDF is built as the app would build it.
        ImageToPDF settings = new ImageToPDF();
        settings.setmImagesUri(images);
        settings.setmPageSize(Constant.mPageSize);
        settings.setmQualityString(Constant.mCompression);
        settings.setmImageScaleType(Constant.mImageScaleType);
        File file = new File(folder("PDFDocuments"), name + ".pdf");
        // A fresh test has no output folders yet, so PDFDocuments is made before the writer runs.
        file.getParentFile().mkdirs();
        // A one-element array lets the anonymous callback set the flag; a local boolean cannot be
        // assigned from inside it.
        boolean[] done = {false};
        new CreatePdf(RuntimeEnvironment.getApplication(), settings, file.getPath(), new CreatePdf.OnPDFCreatedInterface() {
            public void onPDFCreationStarted() {
            }

            // Only a successful creation ends the wait; on failure the flag stays false and
            // idleUntil fails with a timeout after 20 seconds.
            public void onPDFCreated(boolean success, String path) {
                done[0] = success;
            }
        }).execute();
        // CreatePdf works in the background and reports back on the main looper, so the looper is
        // pumped until the callback has run.
        idleUntil(() -> done[0]);
        // The time is set after writing, so a list sorted by date sees the given order, for
        // example 5000 ahead of 1000.
        file.setLastModified(modified);
        return file.getPath();
    }

    /**
     * Writes a yellow image into ImageDocuments with the given modification time; the bytes are
     * PNG whatever extension the name has.
     */
    private static String image(String name, long modified) throws Exception {
        String path = scan(folder("ImageDocuments"), name, Color.YELLOW);
        new File(path).setLastModified(modified);
        return path;
    }

    /** The content Uri that a chooser started by the screen shares. */
    private static Uri shared(android.app.Activity screen) {
        // Sharing starts a chooser that wraps the send intent, which is read back from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Object stream = send.getExtras().get(Intent.EXTRA_STREAM);
        // EXTRA_STREAM holds one Uri for a single share and a list for a multiple share; either
        // way the first Uri is returned.
        Uri uri = (Uri) (stream instanceof List ? ((List<?>) stream).get(0) : stream);
        // A content scheme shows the file left through the FileProvider and not as a raw file
        // path.
        assertEquals(ContentResolver.SCHEME_CONTENT, uri.getScheme());
        return uri;
    }

    private static void confirm(boolean yes) {
        // The confirm dialog is a custom layout with OK and cancel image views, so it is answered
        // by clicking the view and not a dialog button.
        ShadowDialog.getLatestDialog().findViewById(yes ? R.id.iv_ok : R.id.iv_cancel).performClick();
    }

    @Test
    public void pdfPreviewCountsSharesDeletesAndGoesHome() throws Exception {
        // Three pages, so the counter's total reads 03.
        String path = pdf("three", 3, 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfPreviewActivity.class).putExtra("path", path);
        PdfPreviewActivity preview = Robolectric.buildActivity(PdfPreviewActivity.class, intent).setup().get();
        TextView count = preview.findViewById(R.id.iv_text);
        // Page numbers are padded to two digits: page 1 of 3 shows as 01 / 03.
        assertEquals("Page :  01 / 03", count.getText().toString());
        // The whole count fits its box.
        assertTrue(count.getPaint().measureText(count.getText().toString()) <= count.getWidth());
        // The first page is drawn: its green shows in the middle of the viewer.
        ViewGroup viewer = preview.findViewById(R.id.pdfview);
        View root = preview.getWindow().getDecorView();
        // The whole window is drawn into a bitmap so the pixel at the centre of the viewer can be
        // sampled.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        int pixel = screen.getPixel(at[0] + viewer.getWidth() / 2, at[1] + viewer.getHeight() / 2);
        // The pages are pure green, so high green with low red and blue means a page was rendered
        // there and not the background.
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60);
        viewer.scrollTo(0, viewer.getChildAt(0).getHeight()); // to the end
        // The counter follows the scroll position, so it now names the last page.
        assertEquals("Page :  03 / 03", count.getText().toString());

        preview.findViewById(R.id.iv_share).performClick();
        // The preview shares the very file it was given in the "path" extra.
        assertTrue(shared(preview).getPath().endsWith("/PDFDocuments/three.pdf"));

        preview.findViewById(R.id.iv_del).performClick();
        // Cancelling keeps the file; only OK deletes it and then finishes the screen.
        confirm(false);
        assertTrue(new File(path).exists());
        preview.findViewById(R.id.iv_del).performClick();
        confirm(true);
        assertFalse(new File(path).exists());
        assertTrue(preview.isFinishing());

        // A second preview built from the same intent checks Back, which starts the home screen
        // instead of only finishing.
        PdfPreviewActivity again = Robolectric.buildActivity(PdfPreviewActivity.class, intent).setup().get();
        again.findViewById(R.id.iv_back).performClick();
        next(again, StartActivity.class);
    }

    @Test
    public void imagePreviewShowsSharesAndDeletes() throws Exception {
        String path = image("IMG_1.jpg", 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class).putExtra("path", path);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        // A drawable on this view means the image file was loaded into it.
        assertNotNull(((android.widget.ImageView) preview.findViewById(R.id.iv_text_logo)).getDrawable());
        preview.findViewById(R.id.iv_share).performClick();
        assertTrue(shared(preview).getPath().endsWith("/ImageDocuments/IMG_1.jpg"));
        preview.findViewById(R.id.iv_del).performClick();
        confirm(true);
        assertFalse(new File(path).exists());
        assertTrue(preview.isFinishing());
    }

    /**
     * Returns the first fragment of the given type the activity's manager holds, and fails with
     * the type's name if there is none.
     */
    private static <T extends Fragment> T fragment(MyCreationActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void myCreationsListsNewestFirstAndSwitchesTabs() throws Exception {
        // Two images and two PDFs, each pair an older one at 1000 and a newer one at 5000, so the
        // lists must put the newer file first.
        String oldImage = image("IMG_1.jpg", 1000);
        String newImage = image("IMG_2.jpg", 5000);
        String oldPdf = pdf("old", 1, 1000);
        String newPdf = pdf("new", 1, 5000);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        CreationPhotoFragment photos = fragment(creations, CreationPhotoFragment.class);
        CreationPDFFragment pdfs = fragment(creations, CreationPDFFragment.class);
        // The lists load in the background; the wait ends once both adapters exist and the photo
        // grid has laid out both of its items.
        idleUntil(() -> photos.adapter != null && pdfs.adapter != null && photos.mCategory.getChildCount() == 2);
        assertEquals(Arrays.asList(newImage, oldImage), photos.photoList);
        assertEquals(Arrays.asList(newPdf, oldPdf), pdfs.photoList);

        // Two columns spaced 10 with edges: 10 | 5 5 | 10, and 10 above the first row.
        RecyclerView.LayoutManager grid = photos.mCategory.getLayoutManager();
        View first = grid.findViewByPosition(0);
        View second = grid.findViewByPosition(1);
        assertEquals(Arrays.asList(10, 5, 10, 10), Arrays.asList(grid.getLeftDecorationWidth(first),
                grid.getRightDecorationWidth(first), grid.getTopDecorationHeight(first), grid.getBottomDecorationHeight(first)));
        // The second item mirrors the first: 5 on its inner left side and 10 on its outer right
        // side.
        assertEquals(Arrays.asList(5, 10), Arrays.asList(grid.getLeftDecorationWidth(second), grid.getRightDecorationWidth(second)));

        View ivImg = creations.findViewById(R.id.iv_img);
        View ivPdf = creations.findViewById(R.id.iv_pdf);
        // The image tab is selected at first, with the pager on page 0.
        assertTrue(ivImg.isSelected());
        // Clicking the PDF tab moves the pager to page 1 and swaps which tab is selected.
        ivPdf.performClick();
        assertEquals(1, creations.viewpager.getCurrentItem());
        assertTrue(ivPdf.isSelected());
        assertFalse(ivImg.isSelected());
        // A fake drag to the right by 80% of the width swipes back to page 0; the tabs must follow
        // a swipe as well as a click.
        creations.viewpager.beginFakeDrag();
        creations.viewpager.fakeDragBy(creations.viewpager.getWidth() * 0.8f);
        creations.viewpager.endFakeDrag();
        // The pager settles on its page through a scroll, so the test waits on the looper for it.
        idleUntil(() -> creations.viewpager.getCurrentItem() == 0);
        assertTrue(ivImg.isSelected());
        assertFalse(ivPdf.isSelected());

        // The first grid item is the newest image, so its click opens the preview with that path.
        first.performClick();
        ImagePreviewActivity preview = next(creations, ImagePreviewActivity.class);
        assertEquals(newImage, preview.getIntent().getStringExtra("path"));

        creations.findViewById(R.id.imgBack).performClick();
        assertTrue(creations.isFinishing());
    }

    @Test
    public void pdfRowOpensSharesAndDeletes() throws Exception {
        // Three PDFs with "only" the newest at 5000, so it is the first row.
        String path = pdf("only", 1, 5000);
        pdf("older", 1, 3000);
        pdf("oldest", 1, 1000);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        CreationPDFFragment pdfs = fragment(creations, CreationPDFFragment.class);
        // The PDF list is page 1 of the pager.
        creations.viewpager.setCurrentItem(1);
        idleUntil(() -> pdfs.mCategory.getChildCount() == 3);
        View row = pdfs.mCategory.getChildAt(0);
        assertEquals("only.pdf", ((TextView) row.findViewById(R.id.tv_file)).getText().toString());

        row.performClick();
        assertEquals(path, next(creations, PdfPreviewActivity.class).getIntent().getStringExtra("path"));

        row.findViewById(R.id.iv_up).performClick();
        // Menu item 0 shares the row's file through a chooser.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        assertTrue(shared(creations).getPath().endsWith("/PDFDocuments/only.pdf"));

        row.findViewById(R.id.iv_up).performClick();
        // Menu item 1 asks through a standard AlertDialog, unlike the previews' custom dialog, and
        // its positive button deletes the file.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Draining the looper lets any work posted by the click run before the file and the list
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(path).exists());
        // The list drops the deleted file, so three entries become two.
        assertEquals(2, pdfs.photoList.size());
        // The rows left show the other two files.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("older.pdf", "oldest.pdf"), Arrays.asList(
                ((TextView) pdfs.mCategory.getChildAt(0).findViewById(R.id.tv_file)).getText().toString(),
                ((TextView) pdfs.mCategory.getChildAt(1).findViewById(R.id.tv_file)).getText().toString()));
    }

    @Test
    public void otherAdTypeStillSwitchesTabsAndOpens() throws Exception {
        // Under another ad type the same taps must still switch tabs and open files.
        SplashScreen.adtype = "other";
        String image = image("IMG_1.jpg", 1000);
        String pdf = pdf("doc", 1, 1000);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        CreationPhotoFragment photos = fragment(creations, CreationPhotoFragment.class);
        CreationPDFFragment pdfs = fragment(creations, CreationPDFFragment.class);
        creations.findViewById(R.id.iv_pdf).performClick();
        assertEquals(1, creations.viewpager.getCurrentItem());
        idleUntil(() -> pdfs.mCategory.getChildCount() == 1);
        pdfs.mCategory.getChildAt(0).performClick();
        assertEquals(pdf, next(creations, PdfPreviewActivity.class).getIntent().getStringExtra("path"));
        creations.findViewById(R.id.iv_img).performClick();
        assertEquals(0, creations.viewpager.getCurrentItem());
        idleUntil(() -> photos.mCategory.getChildCount() == 1);
        photos.mCategory.getChildAt(0).performClick();
        assertEquals(image, next(creations, ImagePreviewActivity.class).getIntent().getStringExtra("path"));
    }

    @Test
    public void emptyFolderShowsEmptyState() {
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        CreationPhotoFragment photos = fragment(creations, CreationPhotoFragment.class);
        // The progress bar gone means loading has ended; with no files the empty-state text shows
        // and the grid is hidden.
        idleUntil(() -> photos.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, photos.tvNoData.getVisibility());
        assertEquals(View.GONE, photos.mCategory.getVisibility());
    }

    @Test
    public void openFileWithNoAppOrOutsideTheProviderToasts() throws Exception {
        // This PDF lies under the provider's roots, so the first open gets as far as looking for
        // an app to view it.
        String path = pdf("doc", 1, 1000);
        PdfPreviewActivity screen = Robolectric.buildActivity(PdfPreviewActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        // With activity checking on, Robolectric treats an intent that no installed activity
        // matches as unresolvable, as on a device without a PDF app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        new FileUtils(screen).openFile(path);
        assertEquals(screen.getString(R.string.snackbar_no_pdf_app), ShadowToast.getTextOfLatestToast());
        // A path outside the provider's roots cannot be turned into a content Uri, so the general
        // error toast shows instead.
        new FileUtils(screen).openFile("/nowhere/doc.pdf");
        assertEquals(screen.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
    }
}
