/*
 * Grid item decoration that splits the spacing between each item's left and right insets by
 * column, so every gap between neighbouring columns adds up to the full spacing. When includeEdge
 * is set, outer margins are added too.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RVGridSpacing extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public RVGridSpacing(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: the columns get left/right insets of 30/10,
            // 20/20 and 10/30. Each inner gap is then 10+20=30, and each outer edge is 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets a top inset; every row gets a bottom inset.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With spanCount 3 and spacing 30, the insets are 0/20, 10/10 and 20/0, which leaves
            // 30 between columns and nothing at the outer edges.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Every row after the first gets a top inset, which separates the rows.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
