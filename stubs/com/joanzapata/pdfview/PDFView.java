// Stand-in for the PDF viewer widget (no registry here serves it, and a renderer is not rebuilt):
// a plain view that opens the file with PdfBox-Android, counts its pages and reports page 1 of
// that count to its listener.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            return this;
        }

        public void load() {
            PDFBoxResourceLoader.init(getContext());
            try (PDDocument document = PDDocument.load(file)) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageChanged(1, document.getNumberOfPages());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
