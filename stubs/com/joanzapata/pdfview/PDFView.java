// Stand-in for the PDF viewer widget (no registry here serves it): a vertical scroll view that
// draws every page with PdfBox-Android's renderer, one under another at the screen's width, and
// reports the page in the middle of the view, with the page count, on load and on scrolling.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class PDFView extends ScrollView {

    private final LinearLayout pages;
    private OnPageChangeListener onPageChangeListener;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        int middle = top + getHeight() / 2;
        int page = 1;
        while (page < pages.getChildCount() && pages.getChildAt(page - 1).getBottom() <= middle) {
            page++;
        }
        showPage(page);
    }

    private void showPage(int page) {
        if (page != currentPage && onPageChangeListener != null) {
            currentPage = page;
            onPageChangeListener.onPageChanged(page, pages.getChildCount());
        }
    }

    public class Configurator {

        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            PDFView.this.onPageChangeListener = listener;
            return this;
        }

        /** Pages always run from top to bottom here. */
        public Configurator swipeVertical(boolean swipeVertical) {
            return this;
        }

        /**
         * Every page is rendered here at once, on the calling thread, at a scale of screen width
         * over crop-box width (1080 px over A4's 595.28 points gives about 1.81). The library's
         * widget renders in the background as pages come into view.
         */
        public void load() {
            PDFBoxResourceLoader.init(getContext());
            try (PDDocument document = PDDocument.load(file)) {
                PDFRenderer renderer = new PDFRenderer(document);
                int width = getResources().getDisplayMetrics().widthPixels;
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    ImageView page = new ImageView(getContext());
                    page.setAdjustViewBounds(true);
                    page.setImageBitmap(renderer.renderImage(i, width / document.getPage(i).getCropBox().getWidth()));
                    pages.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            showPage(1);
        }
    }
}
