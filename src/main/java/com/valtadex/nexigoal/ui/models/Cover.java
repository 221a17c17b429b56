/*
 * Pairs an int drawable id with a title string; both stay mutable through getters and setters that
 * check nothing.
 */
package com.valtadex.nexigoal.ui.models;

public class Cover {

    private int mDrawableId;
    private String mTitle;

    public Cover(int drawableId, String title) {
        this.mDrawableId = drawableId;
        this.mTitle = title;
    }

    public int getDrawable() {
        return mDrawableId;
    }

    public void setDrawable(int id) {
        this.mDrawableId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
