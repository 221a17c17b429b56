/*
 * Binds tip cards, each with a title, a description and a nested horizontal list of product cards
 * built from the tip's HTML strings. BaseQuickAdapter calls convert for each item it shows. Each
 * call re-registers a touch listener on the nested list and keeps it in the view's tag, so the
 * next bind of a recycled view can remove it first. It then gives the list a fresh product adapter
 * or clears it.
 */
package com.valtadex.nexigoal.ui.adapters;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ui.models.TipCard;

import java.util.ArrayList;

public class TipCardsAdapter extends BaseQuickAdapter<TipCard, BaseViewHolder> {
    private Context mContext;
    private ArrayList<TipCard> mTipCards;

    public TipCardsAdapter(Context context, ArrayList<TipCard> cards) {
        super(R.layout.item_card, cards);
        mContext = context;
        mTipCards = cards;
    }

    @Override
    protected void convert(BaseViewHolder helper, TipCard item) {
        TextView title = helper.getView(R.id.product_title);
        TextView description = helper.getView(R.id.product_description);
        RecyclerView productsRecycler = helper.getView(R.id.products_rv);

        // Keep the parent from stealing horizontal drags on the nested list. A recycled view
        // still holds the listener of its last bind, which is removed first.
        productsRecycler.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) productsRecycler.getTag(R.id.products_rv));
        // On each move it asks the parent not to intercept the gesture; returning false leaves the
        // nested list to handle the touch itself.
        RecyclerView.OnItemTouchListener keepDrags = new RecyclerView.OnItemTouchListener(){


            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;

            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        };
        productsRecycler.setTag(R.id.products_rv, keepDrags);
        productsRecycler.addOnItemTouchListener(keepDrags);


        title.setText(item.getTitle());
        description.setText(item.getDescription());
        // A card with a null or empty product list gets no adapter, and a recycled view drops the
        // one it had.
        if (item.getProductsHTML() != null && item.getProductsHTML().size() > 0) {
            // A new layout manager and product adapter are made on every bind, so the nested
            // list's scroll position is not kept across rebinds.
            productsRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            productsRecycler.setAdapter(new StoreProductsRecyclerAdapter(mContext, item.getProductsHTML()));
        } else {
            productsRecycler.setAdapter(null);
        }
    }
}
