package com.melbetix.camscanner.pdf.scanner.camscanner.mycreation;

/**
 * Same three position-based callbacks as LEVI_MyCreation: share, delete, open.
 */
public interface MyCreation {
    void onShare(int position);
    void onDelete(int position);
    void onOpen(int position);
}
