/*
 * Connects RecyclerView's ItemTouchHelper gestures to an ItemTouchHelperAdapter and to view
 * holders that implement ItemTouchHelperViewHolder. Constructor flags decide whether long-press
 * dragging and swiping are active, and getMovementFlags picks the allowed directions from the
 * layout manager type. Completed moves and swipes are passed to the adapter by adapter position.
 * onSelectedChanged and clearView bracket each gesture by calling onItemSelected and onItemClear
 * on such holders. While a swipe is drawn, onChildDraw fades the view, and clearView puts its
 * alpha back to full.
 */
package com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.ItemTouchHelper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Default callback for simple drag and swipe movement.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {


    /**
     * Receives every accepted move and swipe dismissal, addressed by adapter position.
     */
    private final ItemTouchHelperAdapter mAdapter;

    private boolean mIsDragEnabled;
    private boolean mIsSwipeEnabled;

    public static final float ALPHA_FULL = 1.0f;

    /**
     * The swipe flag comes before the drag flag in the parameter list, the reverse of the field
     * order, so callers must pass them in this order.
     */
    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, boolean isSwipeEnabled, boolean isDragEnabled) {
        mAdapter = adapter;
        mIsDragEnabled = isDragEnabled;
        mIsSwipeEnabled = isSwipeEnabled;
    }


    @Override
    public boolean isLongPressDragEnabled() {
        return mIsDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mIsSwipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid layouts allow dragging in all four directions and no swiping. Any other layout
        // manager allows vertical drags and horizontal swipes, where START and END follow the
        // layout direction.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A move is refused unless both holders have the same view type. Once the types match,
        // true is returned whatever onItemMove returns.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Notify the adapter of the move
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * The swipe direction is ignored, so a swipe either way dismisses the item.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Notify the adapter of the dismissal
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentActive) {
        // Example: a 400 px wide row swiped by dX = -100 gets alpha 1 - 100/400 = 0.75, and alpha
        // reaches 0 at a full-width swipe. The translation is set here because super is not called
        // for swipes.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drags and every other state use the default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                    actionState, isCurrentActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                // Let the view holder know that this item is being moved or dragged
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        // Super runs for every state, including idle, whether or not the holder implements the
        // interface.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Restores the alpha that onChildDraw may have lowered during a swipe, so a recycled view
        // does not stay faded.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            // Tell the view holder it's time to restore the idle state
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
