/*
 * Callbacks for sharing, deleting and opening a list item by position.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.mycreation;

public interface MyCreation {
    void onShare(int position);
    void onDelete(int position);
    void onOpen(int position);
}
