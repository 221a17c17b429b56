/*
 * Binds a list of titled items to rows that have a title, a drag handle and a checkbox, and writes
 * changes from the touch helper and the checkbox back to that same list. Rows in the selection
 * list inherited from MultiSelectorAdapter are coloured as selected. A move or dismissal changes
 * the list first, is then announced to the RecyclerView, and is finally reported through
 * FlexibleRecyclerAdapterListener. A checkbox change sets the item's flag and is then reported the
 * same way. Title clicks report the position at click time, and a touch on the handle starts a
 * drag.
 */
package com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ui.custom.MultiSelector.MultiSelectorAdapter;
import com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.ItemTouchHelper.ItemTouchHelperAdapter;
import com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.ItemTouchHelper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

public class FlexibleRecyclerAdapter extends MultiSelectorAdapter<FlexibleRecyclerItem, FlexibleRecyclerAdapter.ViewHolder>implements ItemTouchHelperAdapter {

    /**
     * This is the same list passed to the superclass, so moves and removals here change the
     * owner's list.
     */
    private ArrayList<FlexibleRecyclerItem> mItems;
    private final OnStartDragListener mDragStartListener;
    private FlexibleRecyclerAdapterListener mListener;
    private boolean mIsCheckable;
    private boolean mAllowOrderChange;

    public FlexibleRecyclerAdapter(ArrayList<FlexibleRecyclerItem> items, OnStartDragListener dragStartListener, FlexibleRecyclerAdapterListener listener, boolean isCheckable, boolean allowOrderChange) {
        super(items);
        mDragStartListener = dragStartListener;
        mItems = items;
        mListener = listener;
        mIsCheckable = isCheckable;
        mAllowOrderChange = allowOrderChange;
    }


    /**
     * The dismiss, checked and order callbacks fire after the change is made, so listeners read
     * the updated state.
     */
    public interface FlexibleRecyclerAdapterListener {
        void onClickItem(FlexibleRecyclerItem item, int position, View view);

        boolean onLongClickItem(FlexibleRecyclerItem item, int position, View view);

        void onItemDismiss();

        void onCheckedChange();

        void onOrderChange();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_flexible_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Detach so a recycled view does not report changes for its previous item
        holder.checkBox.setOnCheckedChangeListener(null);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FlexibleRecyclerItem item = mItems.get(position);

        // Selected rows get the primary colour and all others the normal one. Both cases are set
        // on every bind because holders are reused across items.
        if (selectedList.contains(list.get(position))) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(App.getContext(), R.color.primary));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(App.getContext(), R.color.list_item_normal_state));
        }
        // The flags are fixed for the adapter's lifetime, so a hidden checkbox or handle stays
        // hidden on every row.
        if (!mIsCheckable)
            holder.checkBox.setVisibility(View.GONE);


        if(!mAllowOrderChange)
            holder.handleView.setVisibility(View.GONE);

        holder.txtTitle.setText(item.getTitle());


        // ACTION_DOWN starts the drag at once, with no long press. Returning false leaves the
        // touch unconsumed.
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });


        // The strike-through and the box state both come from the item's stored checked flag.
        if (item.isChecked()) {
            setTxtChecked(holder.txtTitle);
            holder.checkBox.setChecked(true);
        } else {
            setTxtUnChecked(holder.txtTitle);
            holder.checkBox.setChecked(false);
        }


        // Each toggle updates the text style and the item, then reports the change to the
        // listener.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setTxtChecked(holder.txtTitle);
                    item.setChecked(true);
                } else {
                    setTxtUnChecked(holder.txtTitle);
                    item.setChecked(false);
                }
                mListener.onCheckedChange();
            }
        });

    }


    private void setTxtChecked(TextView txt) {
        // OR-ing adds the strike-through bit and keeps the other paint flags; setTxtUnChecked
        // clears only that bit with AND NOT.
        txt.setPaintFlags(txt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        txt.setTextColor(App.getContext().getResources().getColor(R.color.test));
    }


    private void setTxtUnChecked(TextView txt) {
        txt.setPaintFlags(txt.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
        txt.setTextColor(App.getContext().getResources().getColor(R.color.gray_custom));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps just the two entries; for example, a move from 1 to 2 exchanges the items at 1 and
        // 2. The list and the display then move the same way before the owner is told.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        mListener.onOrderChange();

        return true;
    }


    @Override
    public void onItemDismiss(int position) {
        // The item is removed from the list before the notification, so getItemCount already
        // matches the shorter list when the RecyclerView asks.
        mItems.remove(position);
        notifyItemRemoved(position);
        mListener.onItemDismiss();
    }

    /**
     * Only the title text reacts to clicks and long clicks, not the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public final ImageView handleView;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
            handleView = itemView.findViewById(R.id.handle);
            checkBox = itemView.findViewById(R.id.checkBox);

            txtTitle.setClickable(true);
            txtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, because drags and
                    // removals move items after binding. A row being removed has none.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    FlexibleRecyclerItem item = mItems.get(position);
                    mListener.onClickItem(item, position, v);
                }
            });

            txtTitle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A row that has no position returns false, so the long press is not consumed.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    FlexibleRecyclerItem item = mItems.get(position);
                    return mListener.onLongClickItem(item, position, v);
                }
            });
        }
    }
}
