package com.melbetix.camscanner.pdf.scanner.camscanner.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melbetix.camscanner.R;
import com.scanlibrary.ScanActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class contains utility methods related to a file. Like getting file size formatting,
 * date formatting, sharing a file, open etc.
 */
public class FileUtils {

    private Activity mContext = null;

    public FileUtils(Activity context) {
        this.mContext = context;
    }

    /**
     * Gets the file last dateModified from File object,
     * formatted like [Day, Mon dd at HH:mm].
     *
     * @param file from which last dateModified will obtain.
     */
    public static String getFormattedDate(File file) {
        /**
         * Dropped seconds because they're not necessary.
         */
        String date = new Date(file.lastModified()).toString();
        String[] parts = date.split(" ");
        String time = parts[3].split(":")[0] + ":" + parts[3].split(":")[1];
        return parts[0] + ", " + parts[1] + " " + parts[2] + " at " + time;
    }

    /**
     * Gives the file Size in MB (Mega Bytes)
     *
     * @param file from which file size will obtain.
     */
    public static String getFormattedSize(File file) {
        // Example: 1,572,864 bytes / 1024 / 1024 gives "1.50 MB". The decimal separator follows
        // the default locale.
        double bytes = file.length();
        double kilobytes = (bytes / 1024);
        double megabytes = (kilobytes / 1024);
        return String.format("%.2f MB", megabytes);
    }

    /**
     * Share any single file via intent
     * from here or from any other place just pass the file into this method.
     *
     * @param file is a File Object
     */
    public void shareFile(File file) {
        // The authority must match a declared FileProvider. A file outside its configured paths
        // makes getUriForFile throw IllegalArgumentException, which is not caught here.
        Uri fileUri = FileProvider.getUriForFile(
                mContext,
                "com.melbetix.camscanner.pdf.scanner.camscanner.provider",
                file);
        ArrayList<Uri> files = new ArrayList<>();
        files.add(fileUri);
        shareFile(files);
    }

    /**
     * Sends all files in one intent. An empty list still opens the chooser with no attachments.
     */
    public void shareMultipleFiles(List<File> files) {
        ArrayList<Uri> fileUris = new ArrayList<>();
        for (File file : files) {
            Uri fileUri = FileProvider.getUriForFile(
                    mContext,
                    "com.melbetix.camscanner.pdf.scanner.camscanner.provider",
                    file);
            fileUris.add(fileUri);
        }
        shareFile(fileUris);
    }

    /**
     * Both public share methods end here, so single and multiple files always go out as
     * ACTION_SEND_MULTIPLE.
     */
    private void shareFile(ArrayList<Uri> files) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.i_have_attached_pdfs_to_this_message));
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

        String playStoreLink = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();

        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                String.format(
                        "I am using the app: %1$s. " +
                                "if you want to have a try, please search: \"%2$s\" " +
                                "in play store!, " +
                                " Or Click on the link given below to download. ",
                        ScanActivity.getAppName(mContext),
                        ScanActivity.getAppName(mContext)
                ) + playStoreLink);

        // Without this flag, receiving apps cannot read the content URIs.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("application/pdf");
        mContext.startActivity(Intent.createChooser(shareIntent, "Sharing"));
    }

    /**
     * Opens the given file through an app chooser; shows a message
     * if no app can open it.
     */
    public void openFile(String pdfFile) {
        File file = new File(pdfFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Keeps the viewer out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            Uri photoURI = FileProvider.getUriForFile(
                    mContext,
                    "com.melbetix.camscanner.pdf.scanner.camscanner.provider",
                    file);
            intent.setDataAndType(photoURI, mContext.getString(R.string.pdf_type));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent intentForChooser = Intent.createChooser(intent, mContext.getString(R.string.open_file));
            openIntent(intentForChooser);

        } catch (Exception ex) {
            Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
    }

    private void openIntent(Intent intent) {
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, R.string.snackbar_no_pdf_app, Toast.LENGTH_SHORT).show();
        }
    }
}
