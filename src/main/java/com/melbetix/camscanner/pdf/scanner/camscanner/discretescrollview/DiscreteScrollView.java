/*
 * A RecyclerView carousel built on a LinearLayoutManager and a PagerSnapHelper. Each layout pads
 * both ends by half the space left beside one item, gives every item its offset from the centre
 * through the item transformer, and then posts settle. Settle also runs whenever scrolling stops.
 * It scrolls the chosen item exactly to the centre and, when the centred adapter position changes,
 * tells every OnItemChangedListener. scrollToPosition and smoothScrollToPosition set
 * targetPosition, so settle centres that item instead of the one the snap helper picks.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melbetix.camscanner.pdf.scanner.camscanner.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel: lays its items in a row (or a column), pads the ends so the first and last item can
 * reach the centre, snaps to the item nearest the centre when a scroll ends, and reports the
 * centred item to its OnItemChangedListeners.
 */
public class DiscreteScrollView extends RecyclerView {

    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = 150;
    /**
     * This stays NO_POSITION until the first settle, so the first centred item always counts as a
     * change and is reported.
     */
    private int currentPosition = NO_POSITION;
    /**
     * The item that scrollToPosition or smoothScrollToPosition asked for, centred once it is laid
     * out and the scroll has ended.
     */
    private int targetPosition = NO_POSITION;

    private final Runnable settle = new Runnable() {
        public void run() {
            // An explicit target wins. Otherwise the snap helper picks the child nearest the
            // centre.
            View view = targetPosition == NO_POSITION
                    ? snapHelper.findSnapView(layoutManager) : layoutManager.findViewByPosition(targetPosition);
            // If the target is not laid out yet, or a scroll is still running, targetPosition
            // stays set, so the next layout or idle state tries again.
            if (view == null || getScrollState() != SCROLL_STATE_IDLE) {
                return;
            }
            targetPosition = NO_POSITION;
            int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, view);
            // The distance is zero when the item is already centred, so repeated settles leave the
            // list where it is.
            scrollBy(distance[0], distance[1]);
            int position = getChildAdapterPosition(view);
            // Reporting only on a change means listeners are not called again on every layout of
            // the same item.
            if (position != currentPosition && position != NO_POSITION) {
                currentPosition = position;
                for (OnItemChangedListener listener : onItemChangedListeners) {
                    listener.onCurrentItemChanged(getChildViewHolder(view), position);
                }
            }
        }
    };

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int preference) {
                        // This centres the target instead of aligning one of its edges. For
                        // example, a box of 0..1080 and a view of 100..400 give 540 - 250 = 290
                        // pixels.
                        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // Time grows with distance measured in items. At 150 ms per item and
                        // 300-pixel items, a 600-pixel scroll takes 300 ms.
                        return (int) Math.ceil(itemTransitionTimeMillis * Math.abs(dx) / (double) itemSize());
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };
        setLayoutManager(layoutManager);
        // Items have to draw inside the padding, because that is where the first and last items
        // sit when they are centred.
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation == DSVOrientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        onItemChangedListeners.add(listener);
    }

    /**
     * How long a move to the next item takes.
     */
    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
    }

    @Override
    public void scrollToPosition(int position) {
        targetPosition = position;
        // Offset 0 puts the item at the start of the padded area, which is the centre once the
        // padding is set. Settle then corrects whatever is left.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        targetPosition = position;
        super.smoothScrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() == 0) {
            return;
        }
        // Padding of half the free space lets every item reach the centre.
        boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
        // A 1080-pixel-wide view with 600-pixel items gets 240 on each side. Items wider than the
        // view get no padding.
        int pad = Math.max(0, ((horizontal ? getWidth() : getHeight()) - itemSize()) / 2);
        // setPadding asks for another layout, so it is called only when the padding changes.
        // Otherwise each layout would trigger the next one.
        if (pad != (horizontal ? getPaddingLeft() : getPaddingTop())) {
            setPadding(horizontal ? pad : 0, horizontal ? 0 : pad, horizontal ? pad : 0, horizontal ? 0 : pad);
        }
        transformItems();
        // Removing first keeps a single settle pending however many layouts happen. Posting runs
        // it after this layout pass has ended.
        removeCallbacks(settle);
        post(settle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        transformItems();
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == SCROLL_STATE_IDLE) {
            settle.run();
        }
    }

    private int itemSize() {
        View child = getChildAt(0);
        int size = child == null ? 0 : layoutManager.getOrientation() == HORIZONTAL ? child.getWidth() : child.getHeight();
        // The value is at least 1, because the transforms and the scroll timing divide by it even
        // when there is no child or the child has zero size.
        return Math.max(1, size);
    }

    /**
     * Hands each item its distance from the centre in items: 0 for the centred item, -1 and 1 for
     * its neighbours.
     */
    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
        float centre = horizontal
                ? (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f
                : (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            // With 600-pixel items, a child centred at 840 in a view centred at 540 gets 0.5.
            // Items to the left or above get negative values.
            itemTransformer.transformItem(child, (childCentre - centre) / itemSize());
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        /**
         * Called when the centred item changes, and once its first item is centred.
         */
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrentHolder);
    }

    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrentHolder);
    }
}
