/*
 * Hosts an editable list of titled items: a RecyclerView with add and edit dialogs, swipe
 * dismissal, drag reordering, optional checkboxes and a multi-select delete mode. The constructor
 * reads the dialog texts and length limit from XML attributes. The public build method must then
 * be called: it finds the add button and empty view in the activity, then wires up the adapter,
 * selector and touch helper. One ArrayList is shared by this view, the adapter and the selector,
 * so a change made through any of them is seen by all. Each change that reaches onChangeData hands
 * the listener that same list.
 */
package com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;
import com.valtadex.nexigoal.ui.custom.MultiSelector.MultiSelector;
import com.valtadex.nexigoal.ui.custom.MultiSelector.OnActionItemClick;
import com.valtadex.nexigoal.ui.dialogs.ConfirmationDialog;
import com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.ItemTouchHelper.OnStartDragListener;
import com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.ItemTouchHelper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FlexibleRecycler extends FrameLayout implements OnStartDragListener, FlexibleRecyclerAdapter.FlexibleRecyclerAdapterListener, OnActionItemClick<FlexibleRecyclerItem> {
    protected RecyclerView mRecyclerView;
    /**
     * This is not a copy: when build receives a list, this is the caller's own instance, so adds,
     * edits and removals here change it.
     */
    protected ArrayList<FlexibleRecyclerItem> mItems;
    protected FlexibleRecyclerAdapter mAdapter;
    protected LinearLayout mEmptyView;
    protected FloatingActionButton mBtnAdd;
    protected MultiSelector mMultiSelector;
    protected ActionMode mActionMode;
    protected String mAddItemTitleAttr;
    protected String mEditItemTitleAttr;
    protected String mHintItemTitleAttr;
    /**
     * This is the maximum number of characters the add and edit fields accept; it comes from
     * attribute index 3, or else from the title limit in PreferencesManager.
     */
    protected int mItemLengthAttr;
    protected FlexibleRecyclerListener mListener;

    private boolean mIsSwipeEnabled;
    private boolean mIsDragEnabled;
    private Context mContext;
    private boolean mIsCheckable;
    private boolean mAllowOrderChange;
    /**
     * It is created in buildRecycler; onStartDrag forwards drags that begin on row handles to it.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * It is set only by the public build, and MultiSelector receives it, so it must be set before
     * buildRecycler runs.
     */
    private Activity mActivity;

    public FlexibleRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Inflates the layout into this frame and reads the four attributes. Each missing string falls
     * back to a fixed English text, so the dialogs always have a title and a hint.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.base_flexible_list, this);

        // Styleable indices: 0 add title, 1 edit title, 2 hint, 3 item length
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlexibleRecycler);
        mAddItemTitleAttr = typedArray.getString(0);
        if (mAddItemTitleAttr == null) {
            mAddItemTitleAttr = "Add item";
        }

        mEditItemTitleAttr = typedArray.getString(1);
        if (mEditItemTitleAttr == null) {
            mEditItemTitleAttr = "Edit item";
        }

        mHintItemTitleAttr = typedArray.getString(2);
        if (mHintItemTitleAttr == null) {
            mHintItemTitleAttr = "Enter item";
        }

        mItemLengthAttr = typedArray.getInt(3, PreferencesManager.getTitleCharLimit());
        // Recycling returns the TypedArray to its pool, so it must come after the last read.
        typedArray.recycle();

    }

    /**
     * Call this after inflation and before the view is used. The add button and empty view are
     * looked up in the whole activity, not inside this view, so the activity layout must hold
     * views with those ids.
     */
    public void build(Activity activity, ArrayList<FlexibleRecyclerItem> items, FlexibleRecyclerListener listener, boolean isSwipeEnabled, boolean isDragEnabled, boolean isCheckable, boolean allowOrderChange) {

        this.mBtnAdd = activity.findViewById(R.id.btn_add);
        this.mEmptyView = activity.findViewById(R.id.empty_view);
        this.mActivity = activity;

        build(items, listener, isSwipeEnabled, isDragEnabled, isCheckable, allowOrderChange);
    }

    /**
     * The flags are stored first because buildRecycler reads them to create the adapter and the
     * touch callback. A null list becomes a new empty list, which the caller then does not hold.
     */
    private void build(ArrayList<FlexibleRecyclerItem> items, FlexibleRecyclerListener listener, boolean isSwipeEnabled, boolean isDragEnabled, boolean isCheckable, boolean allowOrderChange) {
        this.mListener = listener;
        this.mIsDragEnabled = isDragEnabled;
        this.mIsSwipeEnabled = isSwipeEnabled;
        this.mIsCheckable = isCheckable;
        this.mAllowOrderChange = allowOrderChange;
        this.mItems = items == null ? new ArrayList<FlexibleRecyclerItem>() : items;

        mRecyclerView = findViewById(R.id.flexible_rv);

        // setupListeners needs mBtnAdd and checkForEmpty needs mEmptyView; the public build sets
        // both before calling here.
        setupListeners();

        buildRecycler();

        checkForEmpty();
    }

    protected void setupListeners() {
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                        .customView(R.layout.edit_text_popup, false)
                        .title(mAddItemTitleAttr)
                        .positiveText("Create")
                        .showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                EditText editText = ((MaterialDialog) dialog).getCustomView().findViewById(R.id.txt_input);
                                editText.setHint(mHintItemTitleAttr);
                                // The filter cuts input at mItemLengthAttr characters. For
                                // example, with a limit of 50, a pasted 60-character text keeps
                                // only its first 50.
                                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mItemLengthAttr)});
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (dialog.getCustomView() != null) {
                                    // The text is trimmed, so " Milk " is stored as "Milk", and
                                    // whitespace-only input counts as empty and adds nothing.
                                    String text = ((EditText) dialog.getCustomView().findViewById(R.id.txt_input)).getText().toString().trim();
                                    if (text.isEmpty()) {
                                        Toast.makeText(App.getContext(), "Item cannot be emtpy", Toast.LENGTH_SHORT).show();
                                    } else {
                                        FlexibleRecyclerItem item = new FlexibleRecyclerItem(text);
                                        // The item is appended at the end. The full refresh
                                        // rebinds every row, and then the listener and the empty
                                        // view are updated.
                                        mItems.add(item);
                                        mAdapter.notifyDataSetChanged();
                                        mListener.onChangeData(mItems);
                                        checkForEmpty();
                                    }

                                }
                            }
                        });

                builder.build();
                builder.show();
            }
        });
    }

    public FlexibleRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    private void buildRecycler() {
        mRecyclerView.setHasFixedSize(true);

        // The adapter gets this view both as its drag starter and as its event listener, plus the
        // flags that hide the checkbox and the handle.
        mAdapter = new FlexibleRecyclerAdapter(mItems, this, this, mIsCheckable, mAllowOrderChange);
        mRecyclerView.setAdapter(mAdapter);

        // Ends any action mode left by an earlier selector, so rebuilding does not leave a stale
        // contextual bar over the new list.
        if (mMultiSelector != null && mMultiSelector.mActionMode != null) {
            mMultiSelector.mActionMode.finish();
        }

        // A new selector is made on each build and is tied to the same list and adapter;
        // getSelectorMenu supplies its contextual menu.
        mMultiSelector = new MultiSelector<>(mRecyclerView, mActivity, mItems, getSelectorMenu(), this, mAdapter, false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);


        // The callback is told whether swiping and dragging are enabled, which decides the
        // gestures the helper accepts.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter, mIsSwipeEnabled, mIsDragEnabled);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * The empty view shows only while the list has no items. It is refreshed after adds, after
     * deletes, and after dismissals when swipe is enabled.
     */
    protected void checkForEmpty() {
        if (mItems.isEmpty()) {
            mEmptyView.setVisibility(VISIBLE);
        } else {
            mEmptyView.setVisibility(GONE);
        }
    }

    public ArrayList<FlexibleRecyclerItem> getItems() {
        return mItems;
    }

    /**
     * It is protected so a subclass can offer a different menu; onActionItemClicked acts only on
     * R.id.delete.
     */
    protected int getSelectorMenu() {
        return R.menu.menu_toolbar_delete;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClickItem(FlexibleRecyclerItem item, int position, View view) {
        // Clicks and long clicks pass to the selector by position, and its own logic decides what
        // follows.
        mMultiSelector.applyItemClick(position);
    }

    @Override
    public boolean onLongClickItem(FlexibleRecyclerItem item, int position, View view) {
        mMultiSelector.applyItemLongClick(position);
        // Returning false reports the long click as not consumed.
        return false;
    }

    /**
     * The adapter has already removed the item and sent the notification, so the empty view is
     * refreshed and the listener gets the list without it, as for a delete.
     */
    @Override
    public void onItemDismiss() {
        // Only the empty-view check depends on the swipe flag; the listener is told in both cases.
        if (mIsSwipeEnabled)
            checkForEmpty();
        mListener.onChangeData(mItems);
    }

    @Override
    public void onCheckedChange() {
        // The adapter has already stored the item's checked flag, so only the listener needs
        // telling.
        mListener.onChangeData(mItems);
    }

    @Override
    public void onOrderChange() {
        // The adapter has already swapped the items in the shared list before this runs.
        mListener.onChangeData(mItems);
    }

    @Override
    public boolean onActionItemClicked(final android.view.ActionMode mode, MenuItem item) {
        // Returns true for delete as soon as the confirmation is shown. The removal itself happens
        // only inside the callable handed to ConfirmationDialog.
        switch (item.getItemId()) {
            case R.id.delete:
                ConfirmationDialog.show(getContext(), "Are you sure you want to delete these items?", new Callable<Void>() {
                    @Override
                    public Void call() {
                        // Each entry's value is used as a list index, and each removal shifts
                        // later items down, so the order getSortedPositions yields decides which
                        // items go. For example, with values 5 then 2, removing index 5 first
                        // leaves index 2 still pointing at the same item.
                        for (Map.Entry<Integer, Integer> entry : (List<Map.Entry<Integer, Integer>>) mMultiSelector.getSortedPositions()) {
                            int position = entry.getValue();
                            getItems().remove(position);
                            mAdapter.notifyItemRemoved(position);

                        }
                        // After all removals, the listener gets the list once, the empty view is
                        // refreshed and the action mode is closed.
                        mListener.onChangeData(getItems());
                        checkForEmpty();
                        mode.finish();
                        return null;
                    }
                });
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onNoSelectionItemClick(final FlexibleRecyclerItem model) {
        // Edits the given item in place. The field starts with the item's current title, and on
        // confirm the trimmed text replaces it; empty input shows a toast and leaves the title
        // unchanged.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .customView(R.layout.edit_text_popup, false)
                .title(mEditItemTitleAttr)
                .positiveText("Edit")
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        EditText editText = ((MaterialDialog) dialog).getCustomView().findViewById(R.id.txt_input);
                        editText.setText(model.getTitle());
                        // Edits are held to the same length as new items.
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mItemLengthAttr)});
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (dialog.getCustomView() != null) {
                            String text = ((EditText) dialog.getCustomView().findViewById(R.id.txt_input)).getText().toString().trim();
                            if (text.isEmpty()) {
                                Toast.makeText(App.getContext(), "Value cannot be emtpy", Toast.LENGTH_SHORT).show();
                            } else {
                                // This changes the object already held in mItems, so no add or
                                // remove is needed; the full refresh redraws its row.
                                model.setTitle(text);
                                mAdapter.notifyDataSetChanged();
                                mListener.onChangeData(mItems);
                            }

                        }
                    }
                });

        builder.build();
        builder.show();
    }

    /**
     * The listener receives the shared list itself after each change, not a copy.
     */
    public interface FlexibleRecyclerListener {
        void onChangeData(ArrayList<FlexibleRecyclerItem> items);
    }

}
