/*
 * Callback that receives the position of a clicked item.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.util;

public interface RVClickListener {
    void onItemClick(int position);
}
