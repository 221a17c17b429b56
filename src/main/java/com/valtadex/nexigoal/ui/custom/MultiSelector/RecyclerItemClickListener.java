/*
 * Feeds every touch on a RecyclerView to a GestureDetector and reports taps and long presses on
 * rows to one OnItemClickListener. Taps are found in onInterceptTouchEvent from the detector's
 * return value. Long presses arrive on the detector's own callback, which uses the RecyclerView
 * captured in the constructor. No event is consumed.
 */
package com.valtadex.nexigoal.ui.custom.MultiSelector;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on the rows of one RecyclerView into onItemClick and
 * onItemLongClick, with the row's view and adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, MotionEvent e);

        void onItemLongClick(View view, int position, MotionEvent e);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true on the up event
                // that ends a single tap, and onInterceptTouchEvent uses that as its tap signal;
                // after a long press no tap is reported.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Finds the row under the point where the press began; a press on the gaps between
                // rows finds no row and reports nothing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    // NO_POSITION means the row has no known adapter position, as while it is
                    // being removed, so no callback is made.
                    int position = recyclerView.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onItemLongClick(child, position, e);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Every event goes to the detector, so it sees whole gestures and cancels a long press
        // once the finger moves away.
        boolean isTap = mGestureDetector.onTouchEvent(e);
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (isTap && child != null && mListener != null) {
            int position = view.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(child, position, e);
            }
        }
        // False lets the RecyclerView and its rows handle the touch as usual, so scrolling and row
        // clicks still work and onTouchEvent here is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
