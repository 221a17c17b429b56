// Stand-in for the CardStackView library, which no registry serves: lays out the card at
// topPosition over the card after it (a little smaller, seen while the top card is dragged).
// Swipes, rewinds and scrolls change topPosition at once; after each layout that brings a new
// top card, onCardAppeared(view, topPosition) is posted.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private static final float SWIPE_THRESHOLD = 0.3f; // of the width (or height) dragged
    private static final float BEHIND_SCALE = 0.95f;

    private final CardStackListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<Direction> mDirections = Direction.HORIZONTAL;
    private SwipeAnimationSetting mSwipeSetting = new SwipeAnimationSetting.Builder().build();
    private int mTopPosition = 0;
    private int mAppearedPosition = -1;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        mListener = listener;
    }

    public void setDirections(List<Direction> directions) {
        mDirections = directions;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting setting) {
        mSwipeSetting = setting;
    }

    public int getTopPosition() {
        return mTopPosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        mTopPosition = Math.max(0, Math.min(mTopPosition, count));
        // The card behind first, so the top card is drawn over it.
        for (int p = Math.min(mTopPosition + 1, count - 1); p >= mTopPosition; p--) {
            View card = recycler.getViewForPosition(p);
            addView(card);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) card.getLayoutParams();
            int w = getWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin;
            int h = getHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
            card.measure(View.MeasureSpec.makeMeasureSpec(Math.max(w, 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(h, 0), View.MeasureSpec.EXACTLY));
            layoutDecoratedWithMargins(card, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            card.setTranslationX(0f);
            card.setTranslationY(0f);
            card.setRotation(0f);
            card.setScaleX(p == mTopPosition ? 1f : BEHIND_SCALE);
            card.setScaleY(p == mTopPosition ? 1f : BEHIND_SCALE);
        }
        if (mTopPosition < count && mTopPosition != mAppearedPosition) {
            // Posted: the listener may scroll, and a layout asked for during a layout is lost.
            final int position = mTopPosition;
            mAppearedPosition = position;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    View top = findViewByPosition(position);
                    if (position == mTopPosition && top != null) {
                        mListener.onCardAppeared(top, position);
                    }
                }
            });
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount() || position == mTopPosition) {
            return;
        }
        leaveTop();
        mTopPosition = position;
        requestLayout();
    }

    /** Swipes the top card off in the direction of the swipe setting. */
    void swipe() {
        swipe(mSwipeSetting.getDirection());
    }

    /** Brings back the card before the top card. */
    void rewind() {
        if (mTopPosition <= 0) {
            return;
        }
        leaveTop();
        mTopPosition--;
        mListener.onCardRewound();
        requestLayout();
    }

    /** Follows a drag of the top card by (dx, dy) pixels. */
    void drag(float dx, float dy) {
        View top = findViewByPosition(mTopPosition);
        if (top == null) {
            return;
        }
        top.setTranslationX(dx);
        top.setTranslationY(dy);
        top.setRotation(20f * dx / Math.max(1, getWidth()));
        mListener.onCardDragging(direction(dx, dy), Math.min(1f, ratio(dx, dy) / SWIPE_THRESHOLD));
    }

    /** Ends a drag: swipes if it went far enough in an allowed direction, else puts the card back. */
    void release(float dx, float dy) {
        View top = findViewByPosition(mTopPosition);
        if (top == null) {
            return;
        }
        Direction direction = direction(dx, dy);
        if (ratio(dx, dy) >= SWIPE_THRESHOLD && mDirections.contains(direction)) {
            swipe(direction);
        } else {
            top.setTranslationX(0f);
            top.setTranslationY(0f);
            top.setRotation(0f);
            mListener.onCardCanceled();
        }
    }

    private void swipe(Direction direction) {
        if (mTopPosition >= getItemCount()) {
            return;
        }
        leaveTop();
        mTopPosition++;
        mListener.onCardSwiped(direction);
        requestLayout();
    }

    private void leaveTop() {
        View top = findViewByPosition(mTopPosition);
        if (top != null) {
            mListener.onCardDisappeared(top, mTopPosition);
        }
        mAppearedPosition = -1;
    }

    private static Direction direction(float dx, float dy) {
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx < 0 ? Direction.Left : Direction.Right;
        }
        return dy < 0 ? Direction.Top : Direction.Bottom;
    }

    private float ratio(float dx, float dy) {
        return Math.max(Math.abs(dx) / Math.max(1, getWidth()), Math.abs(dy) / Math.max(1, getHeight()));
    }
}
