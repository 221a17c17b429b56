package com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.ItemTouchHelper;

/**
 * Default ViewHolder onSelect and clear implementation.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when a drag or swipe picks this holder up.
     */
    void onItemSelected();

    /**
     * Called from clearView after alpha is restored to full.
     */
    void onItemClear();

}
