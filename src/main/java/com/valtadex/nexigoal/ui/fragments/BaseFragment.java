package com.valtadex.nexigoal.ui.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base of the four tab fragments. MainActivity keeps them added and calls reload() on the tab it
 * shows.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void reload();

    /**
     * Releases what a tab holds while hidden or detached. Tabs with nothing to release keep this
     * empty default.
     */
    public void clearMemory() {
    }
}
