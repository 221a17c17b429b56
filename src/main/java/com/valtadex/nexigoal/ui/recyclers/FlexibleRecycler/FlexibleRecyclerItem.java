package com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler;

/**
 * One row of a FlexibleRecycler: a title and a checked flag. Equality is identity, so two rows
 * with the same title stay distinct in a selection.
 */
public class FlexibleRecyclerItem {

    private String mTitle;
    private boolean mChecked;

    public FlexibleRecyclerItem(String title) {
        this(title, false);
    }

    public FlexibleRecyclerItem(String title, boolean checked) {
        this.mTitle = title;
        this.mChecked = checked;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
    }
}
