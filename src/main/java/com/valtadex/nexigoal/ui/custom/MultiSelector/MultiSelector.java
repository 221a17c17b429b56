/*
 * Tracks which items of a RecyclerView list are selected and drives a contextual ActionMode around
 * that selection. A long click switches into multi-select mode and starts the action mode. After
 * that, clicks toggle items, while a click outside that mode is passed to onNoSelectionItemClick.
 * Each toggle updates selectedList and mapPositions together, titles the action mode with the
 * count and pushes both lists into the adapter, which redraws. Ending the action mode clears all
 * selection state. Touch listeners are attached in the constructor only when isApplyListeners is
 * true; otherwise the caller must forward clicks to applyItemClick and applyItemLongClick itself.
 */
package com.valtadex.nexigoal.ui.custom.MultiSelector;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtadex.nexigoal.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSelector<T> {

    private RecyclerView recyclerView;
    private MultiSelectorAdapter adapter;

    Activity mActivity;
    public ActionMode mActionMode;
    public boolean isMultiSelect;
    public ArrayList<T> selectedList;
    /**
     * Maps each selected item to the list position it had when it was selected; multi_select and
     * every reset change this map and selectedList together.
     */
    public HashMap<T, Integer>mapPositions;
    public ArrayList<T> list;
    int menuRes;
    Menu context_menu;
    public OnActionItemClick onActionItemClick;
    boolean isApplyListeners;

    public MultiSelector(RecyclerView recyclerView, Activity activity, ArrayList<T> list, int menuRes,
                         OnActionItemClick onActionItemClick, MultiSelectorAdapter adapter, boolean isApplyListeners ) {
        this.recyclerView = recyclerView;
        mActivity = activity;
        isMultiSelect = false;
        selectedList = new ArrayList<>();
        mapPositions = new HashMap<>();
        this.list = list;
        this.menuRes = menuRes;
        this.adapter = adapter;
        this.onActionItemClick = onActionItemClick;
        this.isApplyListeners = isApplyListeners;

        if (isApplyListeners) {
            applyListeners();
        }
    }

    /**
     * Swaps in a new adapter and list and drops the selection, since stored positions refer to the
     * old list. It does not refresh the adapter or end an active action mode, so isMultiSelect and
     * mActionMode keep their values.
     */
    public void update(MultiSelectorAdapter adapter, ArrayList<T> list) {
        this.list = list;
        this.adapter = adapter;

        selectedList = new ArrayList<>();
        mapPositions = new HashMap<>();
    }

    /*
     * Call when user performs a simple click on an item
     * */
    public void applyItemClick(int position) {
        if (isMultiSelect) {
            multi_select(position);

            // Deselecting the last item ends the action mode; onDestroyActionMode then clears the
            // mode flag and redraws the adapter.
            if (selectedList.isEmpty() && mActionMode != null) {
                mActionMode.finish();
            }

        } else {
            // Outside multi-select mode a click is not a selection, so the item at that position
            // goes straight to the callback.
            T item = list.get(position);
            onActionItemClick.onNoSelectionItemClick(item);
        }
    }

    /*
     * Call when user performs a long click on an item
     * */
    public void applyItemLongClick(int position) {
        if (!isMultiSelect) {
            // Entering the mode starts from an empty selection, and a new action mode is started
            // only if none is active. A long click while already in the mode just toggles the item
            // like a plain click.
            selectedList = new ArrayList<>();
            mapPositions = new HashMap<>();
            isMultiSelect = true;
            if (mActionMode == null) {
                mActionMode = mActivity.startActionMode(mActionModeCallback);
            }
        }

        // select item
        multi_select(position);
    }

    public void applyListeners() {

        // Clicks and long clicks on rows are routed to applyItemClick and applyItemLongClick with
        // the position the listener reports.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(App.getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, MotionEvent event) {
                        applyItemClick(position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position, MotionEvent event) {
                        applyItemLongClick(position);
                    }
                })
        );
    }

    /*
     * on selection menu Event
     * */

    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflates the menu resource given to the constructor and keeps the menu in
            // context_menu.
            mode.getMenuInflater().inflate(menuRes, menu);
            context_menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            return onActionItemClick.onActionItemClicked(mode, menuItem);
        }
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the action mode ends, whether through finish() or by the system. It
            // clears the mode and the selection so the next long click starts afresh, then redraws
            // rows without highlights.
            mActionMode = null;
            isMultiSelect = false;
            selectedList = new ArrayList<>();
            mapPositions = new HashMap<>();
            refreshAdapter();
        }
    };

    /*
     * on multi select
     * Add or remove item from list
     * Adjust counter
     * */
    public void multi_select(int position) {
        // Selection changes only while an action mode is active.
        if (mActionMode != null) {
            T item = list.get(position);

            // Membership uses equals, so two equal items at different positions count as one
            // selection. Selecting position 2 and then clicking an equal item at position 5
            // deselects it.
            if (selectedList.contains(item)) {
                selectedList.remove(list.get(position));
                mapPositions.remove(item);

            } else {
                selectedList.add(item);
                mapPositions.put(item, position);
            }

            // The title shows the count, e.g. three selected items give "3"; an empty selection
            // gives an empty title.
            if (selectedList.size() > 0) {
                mActionMode.setTitle("" + selectedList.size());
            } else {
                mActionMode.setTitle("");
            }

            refreshAdapter();
        }
    }

    /**
     * Returns a new list of selected items with their positions, highest first, e.g. positions 2,
     * 7, 4 come back as 7, 4, 2. This order lets a caller remove them from list one at a time
     * without shifting positions it has yet to use.
     */
    public List<Map.Entry<T, Integer>> getSortedPositions() {
        // Create a list from elements of HashMap
        List<Map.Entry<T, Integer> > list =
                new ArrayList<>(mapPositions.entrySet());

        // Sort the list by position, descending
        Collections.sort(list, new Comparator<Map.Entry<T, Integer> >() {
            @Override
            public int compare(Map.Entry<T, Integer> o1,
                               Map.Entry<T, Integer> o2)
            {
                return (o2.getValue()).compareTo(o1.getValue());
            }
        });

        return list;
    }


    public void refreshAdapter() {
        // Hands the current lists to the adapter by reference and redraws every row. This is
        // needed after each reset, because a reset replaces the list objects rather than clearing
        // them, which would leave the adapter holding the old ones.
        adapter.selectedList = selectedList;
        adapter.list = list;
        adapter.notifyDataSetChanged();
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
    }
}
