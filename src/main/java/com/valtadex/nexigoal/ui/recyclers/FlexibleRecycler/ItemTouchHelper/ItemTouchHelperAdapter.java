package com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.ItemTouchHelper;

/**
 * Interface for the touch helper to call. Default Adapter implementation.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called during a drag with the source and target adapter positions.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called once a swipe completes, with the swiped item's adapter position.
     */
    void onItemDismiss(int position);

}
