/*
 * Callbacks MultiSelector uses for action-menu taps and for plain clicks outside multi-select
 * mode.
 */
package com.valtadex.nexigoal.ui.custom.MultiSelector;

import android.view.ActionMode;
import android.view.MenuItem;

public interface OnActionItemClick<T> {
    boolean onActionItemClicked(ActionMode mode, MenuItem menu);

    void onNoSelectionItemClick(T item);
}
