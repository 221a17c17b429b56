/*
 * Base RecyclerView adapter holding the item list and the selected items, which MultiSelector
 * replaces through refreshAdapter so subclasses can draw selected rows; the item count is the list
 * size.
 */
package com.valtadex.nexigoal.ui.custom.MultiSelector;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class MultiSelectorAdapter<TModel, THolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<THolder> {

    protected ArrayList<TModel> list;
    protected ArrayList<TModel> selectedList;

    public MultiSelectorAdapter(ArrayList<TModel> list) {
        this.list = list;
        this.selectedList = new ArrayList<>();

    }

    public MultiSelectorAdapter(ArrayList<TModel> list, ArrayList<TModel> selectedList) {
        this.list = list;
        this.selectedList = selectedList;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
