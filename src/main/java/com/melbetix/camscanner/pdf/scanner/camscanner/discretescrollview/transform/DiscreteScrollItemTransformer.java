package com.melbetix.camscanner.pdf.scanner.camscanner.discretescrollview.transform;

import android.view.View;

/**
 * Called for each item view; position is relative, so 0 is the current item.
 */
public interface DiscreteScrollItemTransformer {

    /**
     * Applies transformation to item views.
     * @param view  to transform
     * @param position position of the item relative to the current one
     */
    void transformItem(View view, float position);
}
