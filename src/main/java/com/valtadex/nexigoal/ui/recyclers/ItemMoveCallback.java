/*
 * Turns ItemTouchHelper drag gestures on a RecyclerView into calls on an ItemTouchHelperContract,
 * leaving reordering and row styling to whatever implements it. Only vertical drags are allowed,
 * and neither long press nor swipe starts anything, so a drag begins only when code calls
 * startDrag on the helper. A drag calls onRowSelected as it starts, onRowMoved at each position
 * change, and onRowClear when the row is released.
 */
package com.valtadex.nexigoal.ui.recyclers;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A callback to handle dragging rows, the business logic is on TimerRecyclerAdapter.
 */

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down only; a swipe flag of zero accepts no swipe direction.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move took place, so onRowMoved must itself
        // reorder the data and notify the adapter.
        mAdapter.onRowMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * We only use the ItemTouchHelper to implement the drag operation, so no swipe operation is described.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * Selection and clearing pass only TimerRecyclerAdapter.MyViewHolder rows to these methods;
     * other holder types are skipped.
     */
    public interface ItemTouchHelperContract {
        void onRowSelected(TimerRecyclerAdapter.MyViewHolder myViewHolder);
        void onRowClear(TimerRecyclerAdapter.MyViewHolder myViewHolder);
        void onRowMoved(int fromPosition, int toPosition);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // With swiping disabled, any non-idle state here is the start of a drag.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof TimerRecyclerAdapter.MyViewHolder) {
            TimerRecyclerAdapter.MyViewHolder myViewHolder=
                    (TimerRecyclerAdapter.MyViewHolder) viewHolder;
            mAdapter.onRowSelected(myViewHolder);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Runs after super has reset the row view, so onRowClear gets the last say on how the row
        // looks.
        if(viewHolder instanceof TimerRecyclerAdapter.MyViewHolder) {
            TimerRecyclerAdapter.MyViewHolder myViewHolder=
                    (TimerRecyclerAdapter.MyViewHolder) viewHolder;
            mAdapter.onRowClear(myViewHolder);
        }
    }
}
