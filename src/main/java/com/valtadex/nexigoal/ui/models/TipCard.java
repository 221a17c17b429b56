package com.valtadex.nexigoal.ui.models;

import java.util.ArrayList;

/**
 * One motivational tip. The products are HTML snippets shown as they are in a WebView; static
 * cards have none (null).
 */
public class TipCard {

    private ArrayList<String> mProductsHTML;
    private String mTitle;
    private String mDescription;

    public TipCard(ArrayList<String> productsHTML, String title, String description) {
        this.mProductsHTML = productsHTML;
        this.mTitle = title;
        this.mDescription = description;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public ArrayList<String> getProductsHTML() {
        return mProductsHTML;
    }
}
