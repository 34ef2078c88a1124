/*
 * Wraps a ScrollListener so it can be used where a ScrollStateChangeListener is expected. Only
 * scroll progress is passed on to it, and start and end events are dropped.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.discretescrollview.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melbetix.camscanner.pdf.scanner.camscanner.discretescrollview.DiscreteScrollView;

public class ScrollListenerAdapter<T extends RecyclerView.ViewHolder> implements DiscreteScrollView.ScrollStateChangeListener<T> {

    private DiscreteScrollView.ScrollListener<T> adaptee;

    public ScrollListenerAdapter(DiscreteScrollView.ScrollListener<T> adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * Start and end events have no counterpart in the wrapped listener, so they are ignored.
     */
    @Override
    public void onScrollStart(@NonNull T currentItemHolder, int adapterPosition) {

    }

    @Override
    public void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition) {

    }

    @Override
    public void onScroll(float scrollPosition,
                         int currentPosition, int newPosition,
                         @NonNull T currentHolder,
                         @NonNull T newCurrentHolder) {
        adaptee.onScroll(scrollPosition, currentPosition, newPosition, currentHolder, newCurrentHolder);
    }

    /**
     * Two adapters are equal when they wrap equal listeners, so a fresh adapter around the same
     * listener matches one made earlier.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ScrollListenerAdapter) {
            return adaptee.equals(((ScrollListenerAdapter) obj).adaptee);
        }
        return super.equals(obj);
    }
}
