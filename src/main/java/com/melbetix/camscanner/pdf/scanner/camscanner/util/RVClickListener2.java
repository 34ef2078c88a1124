/*
 * Callbacks that report a clicked position and a delete request.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.util;

public interface RVClickListener2 {
    void onItemClick(int position);
    void onItemDelete(int position);
}
