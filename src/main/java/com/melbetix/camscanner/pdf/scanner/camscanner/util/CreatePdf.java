/*
 * Builds a PDF from an ImageToPDF's images on a background thread using PDFBox. The listener hears
 * onPDFCreationStarted before the work starts and onPDFCreated with the outcome and the target
 * path after it ends, both on the main thread as AsyncTask delivers them. Each image becomes a
 * JPEG-compressed page drawn inside the margins, either stretched to fill them or fitted with its
 * aspect ratio kept. The document is then encrypted if a password is set, and saved.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.melbetix.camscanner.pdf.scanner.camscanner.ImageToPDF;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Writes the images of an ImageToPDF, one page each in list order, to a PDF at the given path,
 * with its page size, margins, scale type, border, JPEG quality and password.
 */
@SuppressWarnings("deprecation")
public class CreatePdf extends AsyncTask<String, Void, Boolean> {

    public interface OnPDFCreatedInterface {
        void onPDFCreationStarted();

        void onPDFCreated(boolean success, String path);
    }

    private final Context mContext;
    private final ImageToPDF mImageToPDF;
    private final String mPath;
    private final OnPDFCreatedInterface mListener;

    public CreatePdf(Context context, ImageToPDF imageToPDF, String path, OnPDFCreatedInterface listener) {
        // The application context is kept so the background task holds no reference to the calling
        // Activity.
        mContext = context.getApplicationContext();
        mImageToPDF = imageToPDF;
        mPath = path;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.onPDFCreationStarted();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // PDFBox on Android needs its resources loaded before a document is built.
        PDFBoxResourceLoader.init(mContext);
        PDRectangle pageSize = pageSize(mImageToPDF.getmPageSize());
        // Quality is a percent string: "80" gives 0.8 for the JPEG encoder.
        float quality = Integer.parseInt(mImageToPDF.getmQualityString()) / 100f;
        // Try-with-resources closes the document on every path, including when an image or the
        // save fails.
        try (PDDocument document = new PDDocument()) {
            for (String image : mImageToPDF.getmImagesUri()) {
                // Any exception raised while handling an image lands in the catch below before
                // save is reached, so the task returns false and writes no file.
                Bitmap bitmap = BitmapFactory.decodeFile(image);
                PDImageXObject pdImage = JPEGFactory.createFromImage(document, bitmap, quality);
                PDPage page = new PDPage(pageSize);
                document.addPage(page);

                float left = mImageToPDF.getmMarginLeft();
                float bottom = mImageToPDF.getmMarginBottom();
                // PDF coordinates start at the bottom-left, so the image box begins at the left
                // and bottom margins and spans whatever the four margins leave.
                float width = pageSize.getWidth() - left - mImageToPDF.getmMarginRight();
                float height = pageSize.getHeight() - bottom - mImageToPDF.getmMarginTop();
                if (Constant.IMAGE_SCALE_TYPE_ASPECT_RATIO.equals(mImageToPDF.getmImageScaleType())) {
                    // The fit scale takes the smaller ratio. A 500 by 700 box and a 1000 by 1000
                    // bitmap give 0.5: the image is drawn 500 by 500 and centred 100 points above
                    // the bottom margin.
                    float scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
                    left += (width - bitmap.getWidth() * scale) / 2;
                    bottom += (height - bitmap.getHeight() * scale) / 2;
                    width = bitmap.getWidth() * scale;
                    height = bitmap.getHeight() * scale;
                }
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.drawImage(pdImage, left, bottom, width, height);
                    if (mImageToPDF.getmBorderWidth() > 0) {
                        content.setLineWidth(mImageToPDF.getmBorderWidth());
                        // The border frames the whole page, not the image, whatever the margins
                        // are.
                        content.addRect(0, 0, pageSize.getWidth(), pageSize.getHeight());
                        content.stroke();
                    }
                }
            }
            if (mImageToPDF.ismPasswordProtected()) {
                // The same password is set as both owner and user password, with default access
                // permissions and 128-bit keys.
                StandardProtectionPolicy policy = new StandardProtectionPolicy(mImageToPDF.getmPassword(),
                        mImageToPDF.getmPassword(), new AccessPermission());
                policy.setEncryptionKeyLength(128);
                document.protect(policy);
            }
            document.save(mPath);
            return true;
        } catch (Exception e) {
            Log.e("CreatePdf", "PDF not written", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        mListener.onPDFCreated(success, mPath);
    }

    /**
     * A page size by its PDRectangle name, such as "A4" or "LETTER"; A4 when the name is unknown.
     */
    private static PDRectangle pageSize(String name) {
        try {
            // Reads the public static PDRectangle field with that name. An unknown or null name,
            // or a field of another type, throws, and A4 is used instead.
            return (PDRectangle) PDRectangle.class.getField(name).get(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return PDRectangle.A4;
        }
    }
}
