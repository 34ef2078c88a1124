/*
 * Tests two library helpers on their own. The adapter test feeds all three scroll callbacks to a
 * ScrollListenerAdapter and expects only onScroll to reach the wrapped listener. The FileUtils
 * test writes a 1.5 MB PDF and an empty one into PDFDocuments, shares both as one send-multiple
 * intent of provider content Uris, and checks the size and date formats.
 */
package com.melbetix.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.melbetix.camscanner.pdf.scanner.camscanner.discretescrollview.DiscreteScrollView;
import com.melbetix.camscanner.pdf.scanner.camscanner.discretescrollview.util.ScrollListenerAdapter;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.FileUtils;
import com.scanlibrary.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LibraryTest extends AppTest {

    @Test
    public void scrollListenerAdapterForwardsOnlyScroll() {
        List<String> calls = new ArrayList<>();
        DiscreteScrollView.ScrollListener<RecyclerView.ViewHolder> listener =
                (position, current, next, currentHolder, newHolder) -> calls.add(position + " " + current + " " + next);
        ScrollListenerAdapter<RecyclerView.ViewHolder> adapter = new ScrollListenerAdapter<>(listener);
        adapter.onScrollStart(null, 0);
        adapter.onScrollEnd(null, 1);
        adapter.onScroll(0.5f, 1, 2, null, null);
        assertEquals(Arrays.asList("0.5 1 2"), calls);
        // Two adapters around the same listener are expected to be equal.
        assertEquals(adapter, new ScrollListenerAdapter<>(listener));
    }

    @Test
    public void fileUtilsSharesManyFilesAndFormatsDateAndSize() throws Exception {
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        File folder = new File(ScanActivity.getOutputPath(screen), "PDFDocuments");
        folder.mkdirs();
        File one = new File(folder, "one.pdf");
        try (RandomAccessFile file = new RandomAccessFile(one, "rw")) {
            // 1572864 bytes is 1.5 x 1024 x 1024, which formats as 1.50 MB.
            file.setLength(1572864);
        }
        File two = new File(folder, "two.pdf");
        two.createNewFile();

        new FileUtils(screen).shareMultipleFiles(Arrays.asList(one, two));
        // The share goes through a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertTrue(uris.get(1).toString().startsWith("content://com.melbetix.camscanner.pdf.scanner.camscanner.provider/"));

        // The expected text is formatted in the default locale, so its decimal separator matches
        // the locale the test runs in.
        assertEquals(String.format("%.2f MB", 1.5), FileUtils.getFormattedSize(one));
        // Expected: a three-letter weekday and month, a two-digit day, then hours and minutes
        // after "at".
        assertTrue(FileUtils.getFormattedDate(one).matches("\\w{3}, \\w{3} \\d{2} at \\d{2}:\\d{2}"));
    }
}
